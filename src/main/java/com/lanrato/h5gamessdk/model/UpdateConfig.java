/*
 * Describes an available update: its kind, download location, version and message, each stored
 * as-is through plain accessors.
 */
package com.lanrato.h5gamessdk.model;

public class UpdateConfig {

    public static final int UPDATE_TYPE_INNER = 1;    //sdk内部升级
    public static final int UPDATE_TYPE_OUT = 2; //sdk 外部升级

    /**
     * Defaults to UPDATE_TYPE_INNER, so an instance whose type is never set reports 1.
     * setUpdateType accepts any int, not just the two constants.
     */
    private int updateType = UPDATE_TYPE_INNER; //1=内部升级 2=外部升级
    private String updateUrl; //下载地址
    private String updateVersion; // 升级版本号
    private String updateMsg; // 升级提示信息

    public String getUpdateMsg() {
        return updateMsg;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}

/*
 * Mutable user record with four string fields, each exposed through a getter and setter.
 */
package com.game.usdk.model;

/**
 * 聚合SDK的用户：登录校验（act_login）通过后由服务端返回的 uid、token（app_pst）、平台帐号 puid 与帐号名
 */
public class GameUser {
    /**
     * Fields start as "", so an unset user yields empty strings; setters accept null, which then
     * reaches callers such as the request maps in AntiAddictionManager.
     */
    private String uid = "";
    private String uname = "";
    private String token = "";
    private String puid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }
}

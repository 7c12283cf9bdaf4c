/*
 * Holds an init response as three nested config groups (agreement, notice and update text), set
 * and read through plain getters and setters. AgreementConfig starts with every string empty,
 * isCheck as "1" and type as TYPE_AGREEMENT_SHOW_ON_INIT; the two TYPE constants at the end are
 * the values the code defines for type.
 */
package com.game.usdk.model;

public class GameURespOfInit {
    private NoticeConfig noticeConfig;
    private AgreementConfig agreementConfig;
    private UpdateConfig updateConfig;

    public AgreementConfig getAgreementConfig() {
        return agreementConfig;
    }

    public NoticeConfig getNoticeConfig() {
        return noticeConfig;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public void setAgreementConfig(AgreementConfig agreementConfig) {
        this.agreementConfig = agreementConfig;
    }

    public void setNoticeConfig(NoticeConfig noticeConfig) {
        this.noticeConfig = noticeConfig;
    }

    public void setUpdateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
    }
    public static class  AgreementConfig{
        public String title = "";
        public String msg = "";
        public String okText = "";
        public String url = "";
        public String showAgainTips = "";
        public String isCheck = "1";
        public int type = TYPE_AGREEMENT_SHOW_ON_INIT;
    }
    /**
     * NoticeConfig and UpdateConfig are non-static inner classes, so creating one needs an
     * enclosing GameURespOfInit instance, unlike the static AgreementConfig.
     */
    public  class  NoticeConfig{
        public String title = "";
        public String msg = "";
    }
    public  class  UpdateConfig{
        public String updateMsg = "";
        public String updateUrl = "";
    }

    /**
     * 登录前展示协议
     */
    public static final int TYPE_AGREEMENT_SHOW_ON_INIT = 1;
    /**
     * 登录成功后展示协议
     */
    public static final int TYPE_AGREEMENT_SHOW_ON_LOGIN = 2;
}

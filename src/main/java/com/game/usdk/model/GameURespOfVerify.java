/*
 * Holds a response with the strings app_pst and pdata plus a nested UserInfo, all set and read
 * through plain accessors.
 */
package com.game.usdk.model;

public class GameURespOfVerify {
    private String app_pst;
    private String pdata;
    private UserInfo userinfo;

    public String getApp_pst() {
        return app_pst;
    }

    public String getPdata() {
        return pdata;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setApp_pst(String app_pst) {
        this.app_pst = app_pst;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * UserInfo is a non-static inner class, so an instance needs an enclosing GameURespOfVerify.
     */
    public class UserInfo {
        public String login_account;
        public String puid;
        public String uid;
    }
}

/*
 * Keeps the current user's identifiers and adult flag in a mutable bean whose accessors just store
 * and return values.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 用户信息
 */

public class SQUserInfo {
    private String uid, login_account, show_account;
    /**
     * A new instance reports not adult until setAdult(true) is called.
     */
    private boolean isAdult = false;

    public String getLogin_account() {
        return login_account;
    }

    public String getShow_account() {
        return show_account;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public void setShow_account(String show_account) {
        this.show_account = show_account;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

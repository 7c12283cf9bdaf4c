/*
 * Holds the platform login result in puid, ptoken, puname and pdata, which are set through setters
 * after construction. It also carries the base device and channel snapshot taken when the
 * constructor runs.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 平台用户信息
 */
public class GameUPlatformUser extends GameUBaseParams {
    private String puid;
    private String ptoken;
    private String puname;
    private String pdata;

    /**
     * The base fields are read from the given context at this moment.
     */
    public GameUPlatformUser(Context context) {
        super(context);
    }

    public String getPdata() {
        return pdata;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getPuid() {
        return puid;
    }

    public String getPuname() {
        return puname;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }
}

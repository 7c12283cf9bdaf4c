package com.game.usdk.model;

import android.content.Context;

/**
 * 平台用户信息
 */
public class GameUPlatformUser extends GameUBaseParams {
    /**
     * Platform account fields on top of the base request parameters the superclass fills from the
     * context.
     */
    private String puid;
    private String ptoken;
    private String puname;
    private String pdata;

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

    public void setPdata(String pdata1) {
        pdata = pdata1;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    /**
     * Sets puid; the argument name Uid does not change which field is written.
     */
    public void setPuid(String Uid) {
        puid = Uid;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }
}

/*
 * Login verification request: three public platform strings added to the common parameters, each
 * null until set.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 登录校验请求（act_login）：平台帐号 puid、平台 token（ptoken）与平台附加数据 pdata
 */
public class GameUReqOfVerifyToken extends GameUBaseParams {
    public String puid;
    public String pdata;
    public String ptoken;

    public GameUReqOfVerifyToken(Context context) {
        super(context);
    }
}

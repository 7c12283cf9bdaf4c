/*
 * Order-creation request model that adds order fields to the common parameter set; every field is
 * public and stays at its default until the caller fills it.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 下单请求（create_order_v2）：公共参数之外的订单字段
 */
public class GameUReqOfOrder extends GameUBaseParams {
    public String uid;
    public String appid;
    public String order_no;
    /**
     * A float, so amounts like 0.1 are not exact; game_coin, by contrast, is an integer count.
     */
    public float money;
    public int game_coin;
    public String product_id;
    public String subject;
    public String actor_id;
    public String actor_name;
    public String sid;
    public String sname;
    public String ext;
    public String app_ext;
    public String pdata;
    public String time;
    public String sign;
    public String device_info;
    public String login_account;
    public String pdata_ext;
    public String ap_ext;

    public GameUReqOfOrder(Context context) {
        super(context);
    }
}

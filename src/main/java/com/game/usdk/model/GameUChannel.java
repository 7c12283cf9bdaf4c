/*
 * Holds channel attribution strings and copies them into outgoing request maps. The static wrapper
 * reads the current channel from DataReportManager, so it sends whatever was set there last.
 * Fields are public and can be set without checks.
 */
package com.game.usdk.model;

import com.game.usdk.manager.DataReportManager;

import java.util.Map;

/**
 * 渠道参数：由 channel.cfg 与 config_sdk.properties 填入（GameUSDK.initConfigFromAssets），随请求一起上报
 */
public class GameUChannel {
    /**
     * Each key literal in wrapperChannelData repeats a field name here; change both together when
     * adding or renaming a field.
     */
    public String third_platform;
    public String pt_code;
    public String browser;
    public String plat_form;
    public String referer_type;
    public String referer;
    public String referer_param;
    public String ad_param;
    public String ad_type;
    public String bid;
    public String lid;
    public String pt_type;
    public String c_game_id;
    public String fx_c_game_id;

    /**
     * 把当前渠道的参数加入请求：每个有值的字段以字段名为键；尚无渠道时不加任何参数
     */
    public static void wrapperChannelData(Map<String, String> params) {
        GameUChannel channel = DataReportManager.getInstance().getGameChannel();
        // With no channel or no map, nothing is added and nothing is thrown.
        if (channel == null || params == null) {
            return;
        }
        put(params, "third_platform", channel.third_platform);
        put(params, "pt_code", channel.pt_code);
        put(params, "browser", channel.browser);
        put(params, "plat_form", channel.plat_form);
        put(params, "referer_type", channel.referer_type);
        put(params, "referer", channel.referer);
        put(params, "referer_param", channel.referer_param);
        put(params, "ad_param", channel.ad_param);
        put(params, "ad_type", channel.ad_type);
        put(params, "bid", channel.bid);
        put(params, "lid", channel.lid);
        put(params, "pt_type", channel.pt_type);
        put(params, "c_game_id", channel.c_game_id);
        put(params, "fx_c_game_id", channel.fx_c_game_id);
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Null fields are skipped, so the caller's existing entries survive; an empty string still
        // overwrites, e.g. bid = "" replaces the caller's bid.
        if (value != null) {
            params.put(key, value);
        }
    }
}

package com.game.usdk.xutils.tools.net;

import android.content.Context;

import com.gamesdk.baselibs.network.NetworkUtils;

/**
 * 网络类型：即基础库的 NetworkUtils（getSimpleNetWorkType 1 WiFi、2 移动、0 无网络）
 */
public class NetworkUtil extends NetworkUtils {

    /**
     * "wifi"、"2g"…"5g"、"mobile" 或 "none"
     */
    public static String getNetworkName(Context context) {
        // Gives the inherited getNetWorkTypeName result under this name.
        return getNetWorkTypeName(context);
    }
}

/*
 * Adds the base library's fast-click guard and app launcher to the inherited device and app
 * helpers.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.gamesdk.baselibs.utils.SDKUtil;

/**
 * 设备与应用信息、提示：即基础库的 CommonUtils；防连点与打开应用即基础库 SDKUtil 的同名方法
 */
public class CommonUtils extends com.gamesdk.baselibs.utils.CommonUtils {

    public static boolean isFastClick() {
        return SDKUtil.isFastClick();
    }

    /**
     * Hands the package name on unchanged.
     */
    public static void openApp(Context context, String packageName) {
        SDKUtil.openApp(context, packageName);
    }
}

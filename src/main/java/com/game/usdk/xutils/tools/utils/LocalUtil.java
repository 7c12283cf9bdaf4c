/*
 * Reports the installed package's version through CommonUtils.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * 安装包的版本号与版本名
 */
public class LocalUtil {

    public static String getPackageVersion(Context context) {
        // Returns the version code as decimal text.
        return String.valueOf(CommonUtils.getVersionCode(context));
    }

    public static String getPackageVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }
}

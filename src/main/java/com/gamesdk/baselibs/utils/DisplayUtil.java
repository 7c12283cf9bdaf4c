/*
 * Converts dp to pixels by passing the call straight to ScreenUtils.dip2px.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }
}

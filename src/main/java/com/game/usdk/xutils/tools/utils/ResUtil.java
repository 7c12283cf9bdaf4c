/*
 * Resource lookup by name, with shorter names for layouts, view ids and styles.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 按名字查找资源：即基础库的 ResourceMan
 */
public class ResUtil extends ResourceMan {

    public static int layout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int view(Context context, String name) {
        // A view id is found with the general getResourceId lookup.
        return getResourceId(context, name);
    }

    public static int style(Context context, String name) {
        return getStyleId(context, name);
    }
}

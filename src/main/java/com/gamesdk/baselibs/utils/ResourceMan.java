/*
 * Looks up resource ids by name through Resources.getIdentifier in the app's own package. Each
 * public method fixes the type: layout, id, string, drawable, color or style. A name with no match
 * gives 0, which callers such as SDKUtil.showToastById test for before using the id.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * Finds resources by name in the app's own package; 0 when there is none of that name.
 */
public class ResourceMan {

    private static int getId(Context context, String name, String type) {
        // The package is the running app's, so resources merged into the app are found by their
        // plain name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }
}

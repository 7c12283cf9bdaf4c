package com.taldario.androidegret;

import android.content.Context;

/**
 * Keeps the application context that screen measures are taken from.
 */
public class DisplayUtil {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

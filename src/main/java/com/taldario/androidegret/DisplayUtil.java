package com.taldario.androidegret;

import android.content.Context;

/**
 * Main hands its context here; nothing in this build takes screen measures from it.
 */
public class DisplayUtil {

    /**
     * Does nothing: the context is neither kept nor read.
     */
    public static void setContext(Context ctx) {
    }
}

/*
 * Stand-in for the super SDK's GM store (outside code that can't be had): the store is the
 * outside service's own pages, so this opens nothing and only logs the request.
 */
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.util.Log;

import com.qipa.gmsupersdk.constant.FunctionType;

public class GMHelper {
    private static final GMHelper api = new GMHelper();

    public static void init(Activity activity) {
    }

    public static GMHelper geApi() {
        return api;
    }

    public void openGMStore(FunctionType type, Activity activity, IGmTopupListen listen) {
        Log.i("GMHelper", "openGMStore " + type + ": the stand-in has no store");
    }
}

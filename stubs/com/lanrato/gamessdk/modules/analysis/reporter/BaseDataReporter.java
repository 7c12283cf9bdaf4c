/*
 * Stand-in for the ad-attribution reporters (outside ad-tracking SDKs that can't be had). Sends
 * nothing: each reporter keeps what it is handed (context, config, OAID, unique uid) and logs every
 * call with its arguments under the tag "DataReporter", naming the reporter.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public abstract class BaseDataReporter {

    private static final String TAG = "DataReporter";

    protected Context context;
    protected HashMap<String, String> config;
    protected String oaid;
    protected String uniqueUid;

    protected BaseDataReporter(Context context) {
        this.context = context;
    }

    private void log(String call, Object... args) {
        Log.i(TAG, getClass().getSimpleName() + "." + call + Arrays.deepToString(args));
    }

    public void init(Context context, HashMap<String, String> config) {
        this.context = context;
        this.config = config;
        log("init", config);
    }

    public void setContext(Context context) {
        this.context = context;
        log("setContext", context);
    }

    public void onPause() {
        log("onPause");
    }

    public void onResume() {
        log("onResume");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    public void onLaunchApp() {
        log("onLaunchApp");
    }

    public void onExitApp() {
        log("onExitApp");
    }

    public void reportPayEvent(HashMap<String, Object> data) {
        log("reportPayEvent", data);
    }

    public void reportRegEvent(HashMap<String, Object> data) {
        log("reportRegEvent", data);
    }

    public void reportRoleCreateEvent(HashMap<String, Object> data) {
        log("reportRoleCreateEvent", data);
    }

    public void reportRoleUpdateEvent(HashMap<String, Object> data) {
        log("reportRoleUpdateEvent", data);
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
        log("setOAID", oaid);
    }

    public void setUniqueUid(String uniqueUid) {
        this.uniqueUid = uniqueUid;
        log("setUniqueUid", uniqueUid);
    }
}

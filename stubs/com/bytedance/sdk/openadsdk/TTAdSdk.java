/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk (outside code that no registry serves). It
 * fetches and shows no real ads: init succeeds for a non-empty app id; a reward video loads for a
 * non-empty code id (loaded, then cached, on the main thread); showing it puts a plain dialog over
 * the activity that "plays" for a few seconds, then verifies the reward; the dialog's buttons skip
 * the video or close the ad, and each step is reported to the listener as the real SDK's callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (adConfig == null || adConfig.getAppId() == null || adConfig.getAppId().length() == 0) {
            callback.fail(4000, "app id is empty");
            return;
        }
        config = adConfig;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return config == null ? null : new RewardVideoLoader(context);
            }
        };
    }
}

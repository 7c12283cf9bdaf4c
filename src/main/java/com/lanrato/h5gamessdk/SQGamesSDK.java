package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;

/**
 * The SDK's public calls for the game, each handed on to the one SQGamesSDKImpl. The game activity
 * passed in becomes the activity the SDK shows its screens over.
 */
public class SQGamesSDK {

    /**
     * Created on first use under the class lock, so every caller shares the same impl.
     */
    private static SQGamesSDK instance;

    private final SQGamesSDKImpl impl = new SQGamesSDKImpl();

    private SQGamesSDK() {
    }

    public static synchronized SQGamesSDK getInstance() {
        if (instance == null) {
            instance = new SQGamesSDK();
        }
        return instance;
    }

    /**
     * Whether the game is an H5 game; the H5 SDK works the same either way.
     */
    public void setFromH5(boolean fromH5) {
    }

    public void onCreate(Activity activity) {
        // The context is set before impl runs, so managers reading SDKAppManager's context see
        // this activity.
        SDKAppManager.getInstance().setContext(activity);
        impl.onCreate(activity);
    }

    /**
     * Reads the app id and the device's data, then starts the SDK. A missing app id is told
     * through callback.onFailure (before onSuccess).
     */
    public void sqSDKInit(Activity activity, SQSDKCallback callback) {
        SDKAppManager.getInstance().setContext(activity);
        // Slot 1 is filled before sdkInit runs, so anything sdkInit reports through
        // CallbackManager finds the game's callback.
        CallbackManager.getInstance().setCallback(1, callback);
        // The device data and ad config are read here, before ThirdDataReportManager.getInstance
        // below picks its reporter from them.
        UserInformation.getInstance().initCellPhoneInfo(activity);
        UserInformation.getInstance().initAdConfig(activity);
        // The reporter chosen by the ad config (channel.cfg) starts before sdkInit hands it the activity.
        ThirdDataReportManager.getInstance(activity).init(activity.getApplication());
        impl.sdkInit(activity, callback);
    }

    /**
     * callback hears when the user goes back to the login view to switch account.
     */
    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        CallbackManager.getInstance().setCallback(6, callback);
    }

    public void sqSDKLogin(Activity activity, SQSDKCallback callback) {
        // Login, pay and resume set the context again, so the SDK's screens follow whichever
        // activity the game passes last.
        SDKAppManager.getInstance().setContext(activity);
        impl.sdkLogin(activity, callback);
    }

    public void sqSDKLogout(Activity activity, SQSDKCallback callback) {
        impl.sdkLogout(activity, false, callback);
    }

    public void sqSDKExit(Activity activity, BaseGameSDKCallback callback) {
        impl.exit(activity, callback);
    }

    public void sqSDKGamePay(Activity activity, String payData, SQSDKCallback callback) {
        SDKAppManager.getInstance().setContext(activity);
        impl.sdkGamePay(activity, payData, callback);
    }

    public void sqSDKReportRoleInfo(Activity activity, Bundle data) {
        impl.sdkReportRoleInfo(activity, data);
    }

    public void sqOpenUserCenter(Activity activity, int page) {
        impl.sdkOpenUserCenter(activity, page);
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        impl.sqBindPhone(activity, callback);
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle bundle) {
        impl.sdkLoadUrl(activity, url, title, bundle);
    }

    /**
     * A result for the file chooser of a web page shown over the game activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity is not used; the result is routed by requestCode alone.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This uses the stored context rather than an activity, so it relies on onCreate, init or
        // resume having set one first.
        ThirdDataReportManager.getInstance(SDKAppManager.getInstance().getContext())
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
        impl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    public void onResume(Activity activity) {
        // Set before impl.onResume, so impl and the reporter see the resumed activity.
        SDKAppManager.getInstance().setContext(activity);
        impl.onResume(activity);
        ThirdDataReportManager.getInstance(activity).onResume();
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
        ThirdDataReportManager.getInstance(activity).onPause();
    }

    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }
}

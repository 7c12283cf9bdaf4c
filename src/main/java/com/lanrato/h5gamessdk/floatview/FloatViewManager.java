/*
 * Owns the single float ball for the current activity. showFloatView refreshes the static screen
 * size, then builds a FloatView2 only when none exists or the activity has changed, and starts it.
 * hideFloatView only hides the ball, while destroyFloatView hides it and drops it, so the next
 * show builds a new one.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * The one float ball over the game activity: shown while a user is logged in and the init config
 * (or game.cfg) allows it; also holds the web dialog a page may open.
 */
public class FloatViewManager {

    private static final String TAG = "FloatViewManager";

    public static int screenWidth;
    public static int screenHeight;
    public static SQWebviewDialog webviewDialog;

    private static FloatViewManager instance;

    private FloatView2 floatView;
    private Activity floatActivity;

    private FloatViewManager() {
    }

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void showFloatView(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // All three must hold: a logged-in user, a float config that allows the ball, and a
        // running activity. Otherwise the call returns and any existing ball is left as it was.
        if (!UserInformation.getInstance().isLogin()
                || !InitConfigManager.getInstance().getFloatConfig().isShowFloat()
                || !SDKUtil.isActivityRunning(activity)) {
            return;
        }
        Logger.i(TAG, "showFloatView()");
        // FloatView2 places itself from these when it is built.
        screenWidth = ScreenUtils.getScreenVisibleWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        // A different activity gets a fresh ball, and the old one is hidden first, so the ball is
        // not left attached to the previous activity.
        if (floatView == null || floatActivity != activity) {
            destroyFloatView();
            floatView = new FloatView2(activity);
            floatActivity = activity;
        }
        floatView.startFloatView(activity);
    }

    public void hideFloatView() {
        if (floatView != null) {
            floatView.hideView();
        }
    }

    public void destroyFloatView() {
        if (floatView != null) {
            floatView.hideView();
            // Clearing floatActivity together with floatView makes the next show rebuild the ball,
            // even for the same activity.
            floatView = null;
            floatActivity = null;
        }
    }

    public FloatView2 getFloatView() {
        return floatView;
    }

    public void updateWindow(WindowManager.LayoutParams params) {
        if (floatView != null) {
            // Only the window's x and y are passed on; the last two arguments are given as -1.
            floatView.update(params.x, params.y, -1, -1);
        }
    }

    public void notifyUpdate() {
        if (floatView != null) {
            floatView.notifyUpdate();
        }
    }
}

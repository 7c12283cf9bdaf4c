package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * @description: 欢迎登录Toast
 */
public class WelcomeToast {

    private static Toast mToast;
    private static TextView accountTextView;

    private static synchronized void initToast(Context context) {
        // The single Toast and its TextView are built once, from the application context so they
        // hold no Activity, and reused for every call, so later calls never inflate a new layout
        // or pick up a different context.
        mToast = new Toast(context.getApplicationContext());
        mToast.setGravity(Gravity.TOP | Gravity.CENTER, 0, ScreenUtils.dip2px(context, 50));

        View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_toast_welcome_layout"), null);
        accountTextView = (TextView) toastView.findViewById(ResourceMan.getResourceId(context, "text_welcome_account"));

        mToast.setView(toastView);
        mToast.setDuration(Toast.LENGTH_LONG);
    }

    public synchronized static void show(final Context context, final String account) {
        // Building the toast, the text change and show() are posted to the main looper, so show
        // may be called from any thread; the displayed account is the one captured by this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    initToast(context);
                }
                if (accountTextView != null) {
                    accountTextView.setText(account);
                    mToast.show();
                }
            }
        });
    }

}

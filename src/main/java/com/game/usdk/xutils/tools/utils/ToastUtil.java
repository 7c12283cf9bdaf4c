/*
 * Shows short messages as toasts. toast skips empty text and, for an Activity, posts a short
 * system Toast to its UI thread. gutoast builds a long toast from a custom layout and shows it
 * after a delay through a Handler on the main looper.
 */
package com.game.usdk.xutils.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * [Toast的工具类]<br>
 */
public class ToastUtil {

    /**
     * Inflates the gu_view_toast layout by the id from ResUtil and puts msg into its gu_message
     * view; posting to the main looper lets show run on the UI thread after delayMillis.
     */
    private static void gutoast(final Context context, final String msg, long delayMillis) {

        Toast mcToast = new Toast(context);
        View mview = LayoutInflater.from(context).inflate(ResUtil.layout(context,"gu_view_toast"), null);
        TextView tvMsg = (TextView) mview.findViewById(ResUtil.view(context,"gu_message"));
        tvMsg.setText(msg);
        mcToast.setView(mview);
        mcToast.setDuration(Toast.LENGTH_LONG);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mcToast.show();
            }
        },delayMillis);
    }


    /**
     * 显示短时 Toast，Activity 时切到 UI 线程显示，空消息忽略
     */
    public static void toast(Context context, final String message) {
        // Null or empty messages return before any Toast is built.
        if (message == null || "".equals(message)) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run()
                {
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT)
                            .show();
                }
            });

        } else {
            // Other contexts show the Toast on the calling thread; an exception, such as one from
            // a thread without a Looper, is printed and swallowed.
            try {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

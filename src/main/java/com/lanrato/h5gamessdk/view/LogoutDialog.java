/*
 * Builds a logout-confirmation AlertDialog with a visible custom title and a message view, and
 * shows it as often as needed through show(). Showing it hides the SDK floating view through
 * FloatViewManager, and any dismissal restores it. The isOK flag is reset on each show and set by
 * the confirm button; the dismiss listener checks it, so closing without confirming reports
 * onCancel and confirming reports onConfirm.
 */
package com.lanrato.h5gamessdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;

public class LogoutDialog {

    private final Callback callback;
    /**
     * Set only by the confirm button and reset by show(); the dismiss listener reads it to skip
     * onCancel after a confirm.
     */
    private boolean isOK = false;
    private AlertDialog dialog;

    public LogoutDialog(final Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {

        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setPadding(10, 35, 10, 10);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        // Unlike the exit dialog, this title stays visible.
        title.setTextSize(23);


        TextView tv = new TextView(context);
        tv.setText("您确定要退出当前帐号吗？");
        tv.setTextColor(Color.DKGRAY);
        tv.setPadding(10, 35, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);

        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(tv)
                .setCustomTitle(title)
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isOK = true;
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取 消", null).create();

        // Runs on every dismissal (either button, back key or outside touch), so the floating view
        // comes back however the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context != null) {
                    FloatViewManager.getInstance().showFloatView(context);
                }

                if (callback != null && !isOK) {
                    callback.onCancel();
                }
            }
        });
    }

    public void show() {

        if (dialog != null) {
            // Cleared on every showing, so an earlier confirm does not hide a later cancel.
            isOK = false;
            dialog.show();
            // The buttons are styled after show() so the dialog's views exist; they use size 18,
            // where the exit dialog uses 16.
            Button pb = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            pb.setTextSize(18);
            pb.setTextColor(Color.rgb(40, 141, 254));
            Button nb = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nb.setTextSize(18);
            nb.setTextColor(Color.rgb(40, 141, 254));

            // make titleDivider transparent
            try {
                Context ctx = dialog.getContext();
                // If the theme has no such divider, titleDivider is null and the exception is
                // caught below, so the dialog still shows.
                int titleDividerId = ctx.getResources().getIdentifier("android:id/titleDivider", null, null);
                View titleDivider = dialog.findViewById(titleDividerId);
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
                titleDivider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hidden while the dialog is up; the dismiss listener shows it again.
            FloatViewManager.getInstance().hideFloatView();
        }
    }

    public interface Callback {

        void onConfirm();

        void onCancel();

    }

}

/*
 * Builds an exit-confirmation AlertDialog from two code-made TextViews and shows it as often as
 * needed through show(). Opening the dialog hides the SDK floating view through FloatViewManager,
 * and any dismissal shows it again. The isOK flag is reset on each show and set by the confirm
 * button. The dismiss listener reads it to decide whether to report onCancel, so a confirm reports
 * onConfirm and every other way of closing reports onCancel.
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

public class ExitDialog {

    private final Callback callback;
    /**
     * Set by the confirm button and reset by show(); the dismiss listener checks it so a confirmed
     * exit does not also report onCancel.
     */
    private boolean isOK = false;
    private AlertDialog dialog;

    public ExitDialog(final Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {


        TextView title = new TextView(context);
        title.setPadding(10, 35, 10, 10);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23);
        // The custom title is GONE, so the dialog shows no visible title.
        title.setVisibility(View.GONE);

        TextView tv = new TextView(context);
        tv.setText("您确认要退出吗？");
        tv.setTextColor(Color.DKGRAY);
        tv.setPadding(10, 35, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);

        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(tv)
                .setCustomTitle(title)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isOK = true;
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setPositiveButton("取消", null).create();

        // Runs on every dismissal (either button, back key or outside touch), so the floating view
        // is restored whichever way the dialog closes.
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
            // Cleared on every showing, so a reused dialog that was confirmed earlier can still
            // report a later cancel.
            isOK = false;
            dialog.show();
            // The buttons are styled after show() so that the dialog's views exist when getButton
            // is called.
            Button pb = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            pb.setTextSize(16);
            pb.setTextColor(Color.rgb(40, 141, 254));
            Button nb = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nb.setTextSize(16);
            nb.setTextColor(Color.rgb(40, 141, 254));

            // make titleDivider transparent
            try {
                Context ctx = dialog.getContext();
                // If the theme has no such divider, titleDivider is null and the exception is
                // caught below, so the dialog still shows without that styling.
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

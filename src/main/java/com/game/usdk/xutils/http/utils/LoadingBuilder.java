/*
 * Builds a dark rounded-off loading panel with a spinner beside a line of white text, and returns
 * it unshown, so the caller must call show() and later dismiss it.
 */
package com.game.usdk.xutils.http.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中的加载框：一个转圈和一行文字
 */
public class LoadingBuilder {

    public static Dialog createDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels for all padding, e.g. density 3.0 gives 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // Alpha 0xcc is 204 of 255, so the panel is about 80% opaque black.
        root.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));

        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // Clears the dialog's default window frame so only the dark panel is seen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}

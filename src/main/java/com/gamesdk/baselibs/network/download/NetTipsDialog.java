/*
 * Builds a white confirmation dialog whose message is empty until setMsg is called. Cancel only
 * dismisses; the go-on button dismisses and then calls onConfirm.
 */
package com.gamesdk.baselibs.network.download;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks before a download runs over mobile data: the message, a cancel and a go-on button.
 */
public class NetTipsDialog extends Dialog {

    public interface Callback {
        void onConfirm();
    }

    private final TextView msgView;

    public NetTipsDialog(Activity activity, final Callback callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        msgView = new TextView(activity);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setGravity(Gravity.CENTER);
        root.addView(msgView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling the callback; the back key does the same.
                dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("继续下载");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is already gone when onConfirm runs.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Zero width with weight 1 for both buttons splits the row into equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window so only the white panel shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Can be called before or after show; the text updates in place.
     */
    public void setMsg(String msg) {
        msgView.setText(msg);
    }
}

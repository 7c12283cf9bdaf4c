/*
 * Shows a non-cancellable notice dialog with a title, a message, an OK button and a close control,
 * all inflated in onCreate. Both buttons dismiss through pop, which calls the optional dismiss
 * callback first. setTitle always passes the text to the base Dialog, but it and setNoticeMsg only
 * change the custom views once onCreate has created them.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKNoticeDialog extends Dialog implements View.OnClickListener {


    private View rootView;
    private View closeBtn;
    private TextView title, msgView;
    private View okView;
    private DialogDismissCallback dismissListn;

    public GameUSDKNoticeDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));

    }

    public GameUSDKNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(getContext(), id));
    }

    /**
     * 初始化布局和数据
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_notice"), null, false);

        closeBtn = findView("img_dialog_close");
        title = (TextView) findView("text_dialog_title");
        msgView = (TextView) findView("text_dialog_msg");
        okView = (Button) findView("btn_ok");
        // Both controls share this listener, and onClick tells them apart by reference.
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == okView) {
            pop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(this.rootView);
        setCanceledOnTouchOutside(false);
        // Together with the touch-outside setting, turning off back-press cancel leaves the two
        // buttons as the only way to close the dialog.
        setCancelable(false);
    }

    @Override
    public void setTitle(CharSequence text) {
        // The base call runs whether or not the custom view exists, so the window title is set
        // even before onCreate.
        super.setTitle(text);
        if (title != null) {
            title.setText(text);
        }
    }

    public void setNoticeMsg(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }


    public interface DialogDismissCallback {
        void onDismiss();
    }

}

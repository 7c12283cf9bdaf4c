package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * The init config's notice: its text, closed only by its close or OK view.
 */
public class SQNoticeDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private View okView;

    public SQNoticeDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(getContext(), id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_notice"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_ok");
        closeBtn.setOnClickListener(this);
        okView.setOnClickListener(this);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn || v == okView) {
            dismiss();
        }
    }

    /**
     * Takes effect once the dialog is shown.
     */
    public void setNoticeMsg(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }
}

/*
 * Shows a non-cancelable real-name reward dialog with a message, an OK button and a close image.
 * The mode picks the message and may be set before showing, since onCreate reapplies it. OK calls
 * onConform and close calls onCancel on the registered callback, if one is set, and both then
 * dismiss the dialog.
 */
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
 * Offers the real-name reward: "verify to get it", or for a verified user "claim it". OK and close
 * each tell the callback, then close.
 */
public class SQGiftTipsAuthDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private View okView;
    /**
     * False by default, so the "complete verification to get the reward" message shows unless the
     * mode is set.
     */
    private boolean giftAuthModel;
    /**
     * May stay null; both clicks then only dismiss.
     */
    private DialogCallback dismissListn;

    public SQGiftTipsAuthDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(getContext(), id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_gift_tips"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_ok");
        closeBtn.setOnClickListener(this);
        okView.setOnClickListener(this);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Reapplies a mode stored before the message view existed.
        setGiftAuthModel(giftAuthModel);
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            if (dismissListn != null) {
                // The callback runs before dismiss, while the dialog is still showing.
                dismissListn.onConform();
            }
            dismiss();
        } else if (v == closeBtn) {
            if (dismissListn != null) {
                dismissListn.onCancel();
            }
            dismiss();
        }
    }

    public void setDismissListn(DialogCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * true: the user is verified and may claim the reward; false: verifying gives the reward.
     */
    public void setGiftAuthModel(boolean giftAuthModel) {
        this.giftAuthModel = giftAuthModel;
        // Before onCreate the message view is null and only the field is kept.
        if (msgView != null) {
            msgView.setText(giftAuthModel ? "您已完成实名认证，可领取实名礼包" : "完成实名认证即可领取奖励");
        }
    }

    public interface DialogCallback {
        void onConform();

        void onCancel();
    }
}

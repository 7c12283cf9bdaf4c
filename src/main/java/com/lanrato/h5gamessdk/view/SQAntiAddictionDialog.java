/*
 * Shows a non-cancelable anti-addiction notice whose title, content and description the caller
 * fills in, hiding any of the three left empty. The state decides the button's label and whether
 * pressing it starts an SDK logout before the dismiss listener runs and the dialog closes. The
 * state may be set before the dialog is shown, because onCreate reapplies it. Text set before
 * onCreate is dropped, because setText skips views that do not exist yet.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * The anti-addiction notice, not cancelable. In state 201 (a tip) its button only closes it; in
 * 202 (play time used up) and 203 (a minor) the button switches account.
 */
public class SQAntiAddictionDialog extends Dialog implements View.OnClickListener {

    public static final int STATE_TIPS = 201;

    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView descText;
    private Button okView;
    /**
     * Defaults to the tip state, so without a setState call the button reads "我知道了" and only
     * closes the dialog.
     */
    private int state = STATE_TIPS;
    private DialogDismissCallback dismissListn;

    public SQAntiAddictionDialog(Context context) {
        // The theme is whatever style the SDK app manager maps the name "SDK_DIALOG_STYLE" to,
        // looked up by name at runtime.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(getContext(), id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every id below are resolved by name, so the host's resources must define
        // them or findView returns null.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_anti_addiction"), null, false);
        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        okView = (Button) findView("btn_ok");
        okView.setOnClickListener(this);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Applies a state stored before the button existed; for example, setState(202) before show
        // leaves state 202, and here the button becomes "切换帐号".
        setState(state);
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            // Any state other than 201 logs out, not only 202 and 203; the SDK app manager's
            // context is cast to Activity and callback 6 from the callback manager receives the
            // result.
            if (state != STATE_TIPS) {
                new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(),
                        CallbackManager.getInstance().getCallback(6));
            }
            // The listener is told after the logout has been started and before the dialog is
            // dismissed.
            if (dismissListn != null) {
                dismissListn.onDismiss();
            }
            dismiss();
        }
    }

    public void setTitle(String title) {
        setText(titleText, title);
    }

    public void setContent(String content) {
        setText(contentText, content);
    }

    public void setDesc(String desc) {
        setText(descText, desc);
    }

    public void setState(int state) {
        this.state = state;
        // Before onCreate the button is null, so only the field is stored here.
        if (okView != null) {
            okView.setText(state == STATE_TIPS ? "我知道了" : "切换帐号");
        }
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    private void setText(TextView view, String text) {
        if (view != null) {
            // Null or empty text hides the view (GONE), so an unused line takes no space.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            view.setText(text);
        }
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }
}

/*
 * Shows a non-cancelable notice dialog with a title, content, a description and one button whose
 * action depends on isOkModel. By default the button acts as switch-account: it starts a logout
 * through GameUSDK and then dismisses. After setTipsConform, the same button only dismisses. In
 * both cases the DialogDismissCallback runs before dismiss. Views are created in onCreate, so the
 * setters only take effect once the dialog has been shown.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKAntiAddictionDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView descText;
    private Button okView;

    private DialogDismissCallback dismissListn;

    /**
     * False makes the button start the account switch. Only setTipsConform sets it to true, and
     * nothing resets it.
     */
    private boolean isOkModel = false;
    private Context context;

    public GameUSDKAntiAddictionDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKAntiAddictionDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    /**
     * The switch-account listener is told only once the logout has succeeded; a failed logout
     * leaves the user logged in and tells it nothing. getSwitchAccountListener must not return
     * null here.
     */
    private void changeFXAccount() {
        GameUSDK.getInstance().logout(context, new GameULogoutListener() {
            @Override
            public void logoutFail(int error, String msg) {

            }

            @Override
            public void logoutSuccess() {
                GameUSDK.getInstance().getSwitchAccountListener().logoutSuccess();
            }
        });
    }


    private View findView(String res) {
        // Resolves the id against the context held by GameUSDK rather than the dialog's own
        // context.
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), res));
    }


    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_anti_addiction"), null, false);

        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        okView = (Button) findView("btn_ok");


        // Only the button gets a listener. With cancel and outside touch disabled, it is the
        // user's only way to close the dialog.
        okView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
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
        if (v == okView) {
            if (!isOkModel) {
                // pop follows in the same click without waiting on the logout listener, so the
                // dialog closes whether or not the logout later succeeds.
                changeFXAccount();
            }
            pop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setContent(String content) {
        if (contentText != null) {
            contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentText.setText(content);
        }
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setShowOkView(boolean isConform) {
        if (okView != null) {
            // True shows an acknowledgement label and false a switch-account label. The button is
            // made visible either way and is never hidden here.
            okView.setText(isConform ? "我知道了" : "切换帐号");
            okView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called after show(), because setDesc and setShowOkView skip their work while the
     * views are still null. isOkModel is set regardless.
     */
    public void setTipsConform(String content) {
        setDesc(content);
        setShowOkView(true);
        isOkModel = true;
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }
}

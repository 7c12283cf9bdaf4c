/*
 * Shows a non-cancellable tips dialog whose layout is inflated in onCreate, with the text supplied
 * through setTipsMsg. The close control and the OK button both end in pop, which calls the
 * optional dismiss callback first and then dismisses the dialog. setTipsMsg changes the text only
 * after onCreate has run, because msgView is null until then. The force flag is stored and read
 * back but has no effect on how the dialog behaves.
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

public class GameUSDKAuthTipsDialog extends Dialog implements View.OnClickListener {


    private View rootView;
    private View closeBtn;
    private TextView title, msgView;
    private View okView;
    private DialogDismissCallback dismissListn;
    private boolean force;

    public GameUSDKAuthTipsDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));

    }

    public GameUSDKAuthTipsDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(getContext(), id));
    }

    /**
     * 初始化布局和数据
     */
    private void initView() {
        // The view is inflated with no parent, and findView searches it, so this inflate must come
        // before every findView call.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_auth_tips"), null, false);

        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = (Button) findView("btn_ok");
        // Both listeners point to this dialog, and onClick tells the two controls apart by
        // comparing references.
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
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

    public boolean isForce() {
        return force;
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
        // With touch-outside and back press both turned off, the close control and OK button are
        // the only ways to leave through this class.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * Calls made before onCreate are dropped without error, and nothing keeps the text for later.
     */
    public void setTipsMsg(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }


    public interface DialogDismissCallback {
        void onDismiss();
    }

}

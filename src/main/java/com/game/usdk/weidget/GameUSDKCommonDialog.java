/*
 * General dialog with a title, a message, a close control and two caller-configured buttons, all
 * inflated in onCreate. setTitle, setMessage and setButton1/2 only change views when they are
 * called after creation. setMessage also stores the text so getMessage returns it whatever the
 * timing. Only the close control goes through pop and the dismiss callback; btn1 and btn2 run the
 * listeners the caller passes in. setForce maps force to cancelability, but onCreate always sets
 * the dialog non-cancellable, so the final state comes from whichever of the two runs last.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKCommonDialog extends Dialog implements View.OnClickListener {


    private View rootView;
    private View closeBtn;
    private TextView titleView, msgView;
    private Button btn1, btn2;
    private DialogDismissCallback dismissListn;
    private boolean force;
    private String message;

    public GameUSDKCommonDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));

    }

    public GameUSDKCommonDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(getContext(), id));
    }

    /**
     * 初始化布局和数据
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_common"), null, false);

        // findView searches rootView, so these lookups depend on the inflate just above.
        titleView = (TextView) findView("text_dialog_title");
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        btn1 = (Button) findView("btn_1");
        btn2 = (Button) findView("btn_2");
        // Only closeBtn is routed to onClick; btn1 and btn2 get their listeners from setButton1
        // and setButton2.
        closeBtn.setOnClickListener(this);
    }

    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public String getMessage() {
        return message;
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(this.rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setButton1(String text, View.OnClickListener listener) {
        if (btn1 != null) {
            btn1.setText(text);
            btn1.setOnClickListener(listener);
            // Null or empty text hides the button but leaves the listener attached, e.g.
            // setButton2("", l) hides btn2 while btn1 stays as configured.
            btn1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setButton2(String text, View.OnClickListener listener) {
        if (btn2 != null) {
            btn2.setText(text);
            btn2.setOnClickListener(listener);
            btn2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setForce(boolean force) {
        this.force = force;
        updateForce(force);
    }

    public void setMessage(String message) {
        // The text is stored before the null check, so getMessage works even if this runs before
        // onCreate, but then it never reaches the view.
        this.message = message;
        if (msgView != null) {
            msgView.setText(message);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // A null or empty title hides the title view entirely rather than showing a blank
            // line.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * force=true turns off back-press cancel and force=false turns it on; touch-outside cancel
     * stays off as onCreate set it.
     */
    private void updateForce(boolean force) {
        setCancelable(!force);
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

}

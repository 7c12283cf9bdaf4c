/*
 * Collects a real name and an ID card number, checks them locally, and sends them through
 * AntiAddictionManager.fxRealNameAuthRequest. The outcome goes to DialogDismissCallback as a
 * result code: CODE_REALNAME_CANCEL when the close control is used, CODE_REALNAME_SUCCESS after
 * the request reports success. A failed request only shows a toast and leaves the dialog open for
 * another try. Views exist only after onCreate, so setContent and setForce have an effect only
 * when called after creation.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKRealNameDialog extends Dialog implements View.OnClickListener {

    public static final int CODE_REALNAME_CANCEL = 0;
    public static final int CODE_REALNAME_SUCCESS = 1;

    private View rootView;
    private View closeBtn;
    /**
     * Used for every toast, and submission goes ahead only when it is non-null.
     */
    private Context context;
    private TextView title, msgView;
    private View okView;
    private EditText realNameEdit, idCardEdit;
    private DialogDismissCallback dismissListn;
    public GameUSDKRealNameDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKRealNameDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    private View findView(String id) {
        // Resource ids are looked up through the GameUSDK instance's context, while the layout
        // itself is resolved through the dialog's own context.
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), id));
    }

    /**
     * 初始化布局和数据
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_realname"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_realname");

        realNameEdit = (EditText) findView("et_realname_name");
        idCardEdit = (EditText) findView("et_realname_idcard");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭dialog
     */
    private void pop() {
        if (dismissListn != null) {
            // The close path always reports the cancel code, so callers can tell it apart from a
            // successful verification.
            dismissListn.onDismiss(CODE_REALNAME_CANCEL);
        }
        dismiss();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == okView) {
            //处理realName

            if (realNameEdit == null || idCardEdit == null) {
                // If the input fields are missing, the click does nothing and shows no feedback.
                return;
            }
            String realName = realNameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            // When validation fails nothing is sent; checkParams has already shown a toast naming
            // the first problem.
            if (checkParams(realName, idCard) && context != null) {

                AntiAddictionManager.getInstance().fxRealNameAuthRequest(GameUSDK.getInstance().getContext(), realName, idCard, new RealNameAuthCallBack() {
                    @Override
                    public void authSuccess(String message) {
                        // On success the dialog is dismissed before the callback, the reverse of
                        // the order pop uses.
                        dismiss();
                        if (dismissListn != null) {
                            dismissListn.onDismiss(CODE_REALNAME_SUCCESS);
                        }
                        CommonUtils.showToast(context, message);
                    }

                    @Override
                    public void authFail(String message) {
                        // The dialog stays open with the user's input intact, so they can correct
                        // it and press the button again.
                        CommonUtils.showToast(context, message);

                    }
                });
            }

        }
    }

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(this.rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Checks stop at the first failure and each failure shows one toast. The name must be
     * non-empty and at most 8 characters. The ID number must be 15 to 18 characters inclusive, so
     * 15 and 18 pass while 14 and 19 fail. Only lengths are checked, not the characters
     * themselves.
     */
    private boolean checkParams(String realName, String idCard) {

        if (TextUtils.isEmpty(realName)) {
            CommonUtils.showToast(context, "请填写您的姓名");
            return false;
        }
        if (realName.length()>8){
            CommonUtils.showToast(context, "请填写您正确的姓名");
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            CommonUtils.showToast(context, "请填写您的身份证号码");

            return false;
        } else if (idCard.length() > 18 || idCard.length() < 15) {
            CommonUtils.showToast(context, "请检查身份证号码长度");

            return false;
        }
        return true;
    }

    /**
     * 设置消息内容
     */
    public void setContent(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }

    /**
     * 设置监听
     */
    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setForce(boolean force) {
        if (closeBtn != null) {
            closeBtn.setVisibility(force ? View.GONE : View.VISIBLE);
            // force=true hides the close control and blocks back-press cancel, and force=false
            // does the reverse. Before onCreate closeBtn is null, so an early call does nothing
            // and onCreate leaves the dialog non-cancellable.
            setCancelable(force ? false : true);
        }
    }


    public interface DialogDismissCallback {
        void onDismiss(int resultCode);

    }

    public interface RealNameAuthCallBack {
        /**
         * 认证成功
         */
        void authSuccess(String message);

        /**
         * 认证失败
         */
        void authFail(String message);

    }
}

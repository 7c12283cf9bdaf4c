/*
 * Shows a real-name form and sends the name and ID card number to AntiAddictionManager, then
 * reports the outcome through a DialogDismissCallback. setState picks a state code, and
 * updateState turns that code into a prompt and decides whether the dialog may be closed. The
 * views exist only after onCreate runs initView, so a state set earlier waits in mState and is
 * applied there. The confirm button checks the input locally before sending, and it asks for a
 * coupon only in the coupon state. Closing reports CODE_REALNAME_CANCEL. Success reports
 * CODE_REALNAME_SUCCESS and dismisses. A coupon result reports CODE_COUPON_SEND_SUCCESS and keeps
 * the dialog open.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 实名认证form
 * 
 *
 */
public class SQRealNameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 实名认证状态值：关闭
     */
    public static final int CODE_REALNAME_CANCEL = 0;
    /**
     * 实名认证状态值：成功
     */
    public static final int CODE_REALNAME_SUCCESS = 1;
    /**
     * 发送了优惠券
     */
    public static final int CODE_COUPON_SEND_SUCCESS = 2;
    /**
     * 实名认证状态值:渠道登录返回实名预警
     */
    public static final int CODE_REALNAME_STATE_PRE_SHOW = 101;
    /**
     * 实名认证状态值:防沉迷实名强制限制
     */
    public static final int CODE_REALNAME_STATE_FORCE_LIMIT = 102;
    /**
     * 实名认证状态值:只允许登录一次
     */
    public static final int CODE_REALNAME_STATE_LOGIN_ONCE = 103;
    /**
     * 实名认证状态值:防沉迷限制支付
     */
    public static final int CODE_REALNAME_STATE_LIMIT_PAY = 104;
    /**
     * 实名认证状态值:推送认证弹出
     */
    public static final int CODE_REALNAME_STATE_GIFT_SHOW = 105;
    /**
     * 实名认证状态值:发优惠券弹出
     */
    public static final int CODE_REALNAME_STATE_COUPON_SHOW = 106;
    /**
     * 实名认证失败，可关闭
     */
    public static final int CODE_REALNAME_STATE_ZX_CANCEL = 107;
    /**
     * 实名认证失败，强制
     */
    public static final int CODE_REALNAME_STATE_ZX_FORCE = 108;

    /**
     * 实名认证状态值：渠道登录返回实名预警文本提示
     */
    private static final String TEXT_REALNAME_LABEL_PREPARE = "您的游戏体验时间即将用完，届时将无法正常游戏，请您尽快完成实名认证！";
    /**
     * 实名认证状态值：防沉迷实名强制限制文本提示
     */
    private static final String TEXT_REALNAME_LABEL_FORCE = "根据国家相关规定，请您先完成实名认证后才能正常游戏或充值！";
    /**
     * 实名认证状态值：防沉迷只允许登录一次文本提示
     */
    private static final String TEXT_REALNAME_LABEL_LOGIN_ONCE = "根据国家相关规定，未实名用户限玩1小时，请您尽快完成实名认证！";
    /**
     * 实名认证状态值：实名认证文本提示
     */
    private static final String TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH = "完成实名认证后即可领取奖励！";
    /**
     * 实名认证失败文本提示
     */
    private static final String TEXT_REALNAME_LABEL_ZX = "实名认证失败，请填写真实实名信息";

    /**
     * Used for the toasts from checkParams and from the failure callback, while the auth request
     * itself is given the context from SDKAppManager.
     */
    private Context context;
    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private View okView;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private View logoView;
    /**
     * Optional receiver of the result codes 0 to 2; every notification checks it for null, so a
     * dialog without one still works but reports nothing.
     */
    private DialogDismissCallback dismissListn;
    private TextView title;
    /**
     * Defaults to CODE_REALNAME_STATE_LOGIN_ONCE (103), so a dialog shown without setState gives
     * the one-hour prompt and can be closed.
     */
    private int mState = 103;

    public SQRealNameDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQRealNameDialog(Context context, int height) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    /**
     * Looks up a child of the inflated layout by resource name, so it only works after initView
     * has set rootView.
     */
    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), id));
    }

    private void initView() {
        // Inflated without a parent; onCreate then makes it the content view.
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_REALNAME")),
                null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_realname_tips");
        okView = findView("btn_realname");
        realNameEdit = (EditText) findView("et_realname_name");
        idCardEdit = (EditText) findView("et_realname_idcard");
        logoView = findView("iv_sdk_logo");

        // Both buttons go to onClick, which tells them apart by object identity.
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Logo visibility is read from AccountManager each time the views are built.
        setLogoShow(AccountManager.getInstance().isShowLogo());
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == okView) {
            // The fields are null if the layout lacks those ids, and the click is then ignored.
            if (realNameEdit == null || idCardEdit == null) {
                return;
            }
            String name = realNameEdit.getText().toString();
            String cardNo = idCardEdit.getText().toString();
            boolean isSendCoupon = false;
            // A coupon is requested only in CODE_REALNAME_STATE_COUPON_SHOW (106); the gift state
            // 105 shows the same prompt but sends false.
            if (CODE_REALNAME_STATE_COUPON_SHOW == mState) {
                isSendCoupon = true;
            }
            if (!checkParams(name, cardNo)) {
                return;
            }
            if (context == null){
                return;
            }
            // The callback decides what happens to the dialog: success closes it, a coupon result
            // only notifies the listener, and failure toasts the message and leaves the form open
            // for another try.
            AntiAddictionManager.getInstance().realNameAuthRequest(SDKAppManager.getInstance().getContext(), isSendCoupon, name, cardNo, new RealNameAuthCallBack() {
                @Override
                public void authSuccess(String msg) {
                    // Dismissed before the listener runs, so the listener sees the dialog already
                    // closed.
                    SQRealNameDialog.this.dismiss();
                    if (dismissListn != null) {
                        dismissListn.onDismiss(CODE_REALNAME_SUCCESS, msg);
                    }
                }

                @Override
                public void couponSendSuccess(String msg) {
                    if (dismissListn != null) {
                        dismissListn.onDismiss(CODE_COUPON_SEND_SUCCESS, msg);
                    }
                }

                @Override
                public void authFail(String msg) {
                    CommonUtils.showToast(context, msg);
                }
            });
        }
    }

    /**
     * Checks in order for a non-empty name of at most 50 chars, then a non-empty card number of 15
     * to 18 chars, and toasts the first problem found and returns false. Lengths count UTF-16
     * chars, and digits are not checked. For example, a 14-char number fails, 15 or 18 chars pass,
     * and 19 fails.
     */
    private boolean checkParams(String name, String cardNo) {
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(context,"请填写您的姓名");
            return false;
        }

        if(name.length() > 50) {
            CommonUtils.showToast(context,"请填写您正确的姓名");
            return false;
        }

        if (TextUtils.isEmpty(cardNo)) {
            CommonUtils.showToast(context,"请填写您的身份证号码");
            return false;
        }

        if (cardNo.length() > 18 || cardNo.length() < 15) {
            CommonUtils.showToast(context,"请检查身份证号码长度");
            return false;
        }
        return true;
    }

    /**
     * The listener is told before dismiss, so it gets the cancel code while the dialog is still
     * showing.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss(CODE_REALNAME_CANCEL, "取消实名");
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Starts non-cancelable; the state set before the views existed is applied now, and its
        // setForce(false) turns back-key cancel on.
        setCancelable(false);
        updateState(mState);
    }

    /**
     * 设置提示文字
     *
     */
    public void setContent(String content) {
        // Does nothing before onCreate because msgView is still null, and the text is not
        // remembered, so a prompt wanted early has to come through setState.
        if (msgView != null) {
            msgView.setText(content);
        }
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * 设置是否强制
     *
     */
    public void setForce(boolean isForce) {
        // Does nothing before onCreate, since closeBtn is null. Forced mode hides the close button
        // and blocks back-key cancel. Outside-touch cancel stays off in either mode, from initView
        // and onCreate.
        if (closeBtn != null) {
            closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
            setCancelable(!isForce);
        }
    }

    /**
     * 获得Dialog的根布局
     *
     */
    public View getRootView() {
        // Null until onCreate has run.
        return rootView;
    }

    /**
     * 设置logo是否显示
     *
     */
    public void setLogoShow(boolean isShow) {
        if (null != logoView)
            logoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Views exist only after onCreate runs initView, so before the dialog is shown the null checks
     * in setForce and setContent make this switch change nothing on screen; mState is kept and
     * onCreate applies it. Unknown codes leave the view as it is.
     */
    private void updateState(int state) {
        switch (state) {
            case CODE_REALNAME_STATE_PRE_SHOW:// 渠道登录返回实名预警
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_PREPARE);
                break;
            case CODE_REALNAME_STATE_FORCE_LIMIT: // 强制实名
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                break;
            case CODE_REALNAME_STATE_LOGIN_ONCE://只允许登录一次
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_LOGIN_ONCE);
                break;
            case CODE_REALNAME_STATE_LIMIT_PAY: //防沉迷限制支付
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                break;
            case CODE_REALNAME_STATE_GIFT_SHOW:
            case CODE_REALNAME_STATE_COUPON_SHOW:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH);
                break;
            case CODE_REALNAME_STATE_ZX_CANCEL:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_ZX);
                break;
            case CODE_REALNAME_STATE_ZX_FORCE:
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_ZX);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the last code given to setState, even one that updateState does not handle.
     */
    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Stored first so that onCreate can apply it if the views do not exist yet.
        this.mState = state;
        updateState(state);
    }

    /**
     * resultCode is one of CODE_REALNAME_CANCEL, CODE_REALNAME_SUCCESS or
     * CODE_COUPON_SEND_SUCCESS, as sent from this class.
     */
    public interface DialogDismissCallback {
        void onDismiss(int resultCode, String msg);
    }

    /**
     * Implemented in onClick and passed to AntiAddictionManager, which reports the request result
     * through it.
     */
    public interface RealNameAuthCallBack {
        void authSuccess(String msg);

        void couponSendSuccess(String msg);

        void authFail(String msg);
    }
}

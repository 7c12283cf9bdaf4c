/*
 * Drives an account-and-password registration screen: initView binds the views, fills in a
 * server-suggested account and a generated password when the account field is empty, and has the
 * server check the typed account each time that field loses focus. The action button validates the
 * input and the agreement checkbox, then registers through LoginManager; on success the hosting
 * activity is finished and, for a suggested account, a credentials dialog opens on the
 * SDKAppManager context. isRegSuccess is shared by the register callback and the focus check. The
 * login links set static fields on NormalLoginFragment and PhoneInitFragment before navigating.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class NormalRegFragment extends BaseUserFragment {
	public static final String TAG = "NormalRegFragment";
	
	protected TextView tv_go_phone;
	protected TextView tv_go_account;
	private  CheckBox ckb_user_agreement;
	private View tv_reg_titles;
	private View layout_reg_register_service;
    private TextView tv_register_service;
    
    /**
     * Accounts beginning with this prefix count as server-suggested; isAutoSetAccount keys on it,
     * so it decides which registrations raise the credentials dialog and which clears also empty
     * the password.
     */
    private static final String PROFIX_AUTO_ACCOUNT = "tgzh";
    /**
     * Prefix of the generated password; with the six-digit suffix it is always eight characters,
     * e.g. tg plus 483920 gives tg483920.
     */
    private static final String PROFIX_AUTO_PWD = "tg";

    /**
     * Written by the register callback and read by the focus-change check, so a checkAccount reply
     * that arrives after a successful registration shows no toast; a failed registration sets it
     * back to false.
     */
    private boolean isRegSuccess = false;

    /**
     * Checks the account, then the password, then the agreement box, in that order; the first
     * failure shows its toast and returns false, and true comes back only when all three pass.
     */
    private boolean checkInfo(String account, String pwd) {
        boolean result = false;

        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(
                    getActivity(), SDKAppManager.getInstance()
                            .getResName("SDK_ACCOUNT_EMPTY")));
            return false;
        }

        if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(
                    getActivity(), SDKAppManager.getInstance()
                            .getResName("SDK_PWD_EMPTY")));
            return false;
        }

        // 注册时需要判断用户协议是否选中，不选中的话，不可以注册
        if (ckb_user_agreement.isChecked()) {
            return true;
        } else {
            SDKUtil.showToastById(
                    getActivity(),
                    ResourceMan.getStringId(getActivity(),
                            SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
            result = false;
        }

        return result;
    }

    /**
     * Both fields are read at click time into finals, so the callback and the dialog use the
     * values that were sent, not what the fields hold later; the three middle register arguments
     * are empty strings.
     */
    private void execute() {
        final String account = et_login.getText().toString();
        final String pwd = et_login_pwd.getText().toString();

        if (checkInfo(account, pwd)) {
            LoginManager.getInstance().register(getActivity(), account, "", "", "", pwd, new SDKCallback() {
                @Override
                public void onFailure() {
                	isRegSuccess = false;
                }

                @Override
                public void onFinished(String wrapData) {
                	isRegSuccess = true;

                    // The activity is finished before the dialog is shown, so the dialog is posted
                    // to the SDKAppManager context instead, which the cast requires to be an
                    // Activity.
                    getActivity().finish();
                    // Only an account with the auto prefix, e.g. tgzh123, opens the dialog, which
                    // is given the account and password just registered; a typed account without
                    // the prefix skips it.
                    if(isAutoSetAccount(account) && SDKAppManager.getInstance().getContext()!=null) {
                        ((Activity)SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AccountImageDialog accountImageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                                accountImageDialog.showDialog();
                                accountImageDialog.setAccountInfo(account, pwd);
                                accountImageDialog.setTipsState(1);
                            }
                        });
                    }
                }

            });
        }
    }

    /**
     * 根据账号判断是否替换为默认UI的账户信息
     */
    private boolean isAutoSetAccount(String account) {
        // Null or empty input returns false before startsWith runs; the match is case-sensitive,
        // so TGZH1 is not treated as suggested.
        if(!TextUtils.isEmpty(account)
                && account.startsWith(PROFIX_AUTO_ACCOUNT)) {
            return true;
        }else{
            return false;
        }
    }
    /**
     * Reads code, msg and data.is_phone from the checkAccount reply. When is_phone is 1 the user
     * is told to switch to phone login and the typed text is kept in NormalLoginFragment.phoneNum;
     * otherwise code 2 is only logged, and any other code, including a missing one read as 0,
     * toasts msg.
     */
    private void parseAccountCheckResult(final String accountStr, final String info) {
        try {
            Logger.i("parseAccountCheckResult() accountStr:" + accountStr + ",info:" + info);
            JSONObject resObject = new JSONObject(info);
            int code = resObject.optInt("code");
            String msg = resObject.optString("msg", "");
            // optJSONObject returns null when the reply has no data object; the optInt call below
            // then throws, and the catch only prints it, so nothing is shown.
            JSONObject dataObjct = resObject.optJSONObject("data");
            int isPhone = dataObjct.optInt("is_phone", 0);
            if (isPhone != 1) {
                if (code == 2) {
                    Logger.e("checkAccount fail: " + resObject.toString());
                } else {
                    CommonUtils.showToast(SDKAppManager.getInstance().getContext(), msg);
                }
            }else{
                CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "您输入的是手机号，请切换至手机登录");
                NormalLoginFragment.phoneNum = accountStr;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求替换为默认UI的账户信息
     */
    private void requestAutoSetAccount() {
        // Runs only while the account field is empty, so text already in it is never replaced by a
        // suggestion.
        if(et_login!=null
                && !TextUtils.isEmpty(et_login.getText().toString())) {
            return;
        }

        LoginManager.getInstance().getAutoSetAccount(getActivity(), new SDKCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onFinished(String backInfo) {

                Logger.i("requestAutoSetAccount callback info:" + backInfo);

                try {
                    // A reply without a non-empty account field leaves both fields untouched; text
                    // that is not JSON is only printed.
                    JSONObject resObj = new JSONObject(backInfo);
                    final String autoAccount = resObj.optString("account", "");
                    if(TextUtils.isEmpty(autoAccount)) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Emptiness is tested again on the UI thread because the user may have
                            // typed while the request was out; only a still-empty field gets the
                            // account, the cursor at its end and a fresh password.
                            if (TextUtils.isEmpty(et_login.getText().toString())) {
                                et_login.setText(autoAccount);
                                et_login.setSelection(autoAccount.length());
                                // 6-digit default password in [100000, 999999]
                                String defaultPwd = PROFIX_AUTO_PWD + (new SecureRandom().nextInt(900000) + 100000);
                                et_login_pwd.setText(defaultPwd);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ticks the box after the agreement dialog is confirmed; before initView has bound the box it
     * does nothing.
     */
    private void setAgreementChecked(boolean checked) {
        if (ckb_user_agreement!=null){
            ckb_user_agreement.setChecked(checked);
        }
    }

    @Override
    protected void cleanDone(String cacheStr) {
        super.cleanDone(cacheStr);
        // After the base handling, clearing text that starts with the auto prefix also empties the
        // password field, since that password was generated for the suggested account.
        if(isAutoSetAccount(cacheStr)) {
            et_login_pwd.setText("");
        }
    }

    @Override
    public void init() {
        super.init();
        Logger.i(TAG, "init");
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        
        tv_reg_titles = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_reg_titles"));
        
        layout_reg_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_reg_register_service"));
        
        ckb_user_agreement = (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
        // Starts ticked when isShowLogo() is false or the agreement was already accepted;
        // isShowLogo() true with no earlier acceptance gives !true || false, so the box starts
        // unticked and must be ticked.
        ckb_user_agreement.setChecked(!AccountManager.getInstance().isShowLogo() || AgreementManager.getInstance().isAgreementChecked());
        
        tv_register_service = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);

        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

        tv_go_phone = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_login"));
        tv_go_phone.setOnClickListener(this);

        tv_go_account = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_account_login"));
        tv_go_account.setOnClickListener(this);


        // The keyboard done key in the password field clicks the action button, so it runs the
        // same checkInfo and register path.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        registerCleanEditText(et_login);
        // The password field's clear control is looked up as iv_clean2; the account field uses the
        // default.
        registerCleanEditText(et_login_pwd, "iv_clean2");

        et_login.setFocusable(true);
        et_login.requestFocus();
        et_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("account reg, focus change! hasFocus:" + hasFocus);
                // The check runs only on focus loss, with the text at that moment, which may be
                // empty; a failed request does nothing.
                if (!hasFocus) {
                    final String accountStr = et_login.getText().toString();
                    LoginManager.getInstance().checkAccount(getActivity(), accountStr, new SDKCallback() {
                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onFinished(String wrapData) {

                            if (!isRegSuccess) {
                                parseAccountCheckResult(accountStr, wrapData);
                            }

                        }
                    });
                }
            }
        });

        // Runs after et_login and et_login_pwd are bound, since its callback writes into both.
        requestAutoSetAccount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());

        }else if (v.equals(btn_user_action)) {
            execute();
        }else if (v.equals(tv_register_service)) {
            // Confirming the dialog ticks the agreement box; cancelling leaves it as it was.
            AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onConform() {
                    setAgreementChecked(true);
                }

                @Override
                public void onCancel() {

                }
            }, "");
        }else if (v.equals(tv_go_phone)){//切到手机号登录界面的时候，可以把已填好的手机号码带过去
            String accountStr = et_login.getText().toString();
            // Only text that SDKUtil.isPhoneNum accepts is handed on; otherwise show_phone keeps
            // whatever value it already had.
            if (SDKUtil.isPhoneNum(accountStr)) {
                PhoneInitFragment.show_phone = accountStr;
            }
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
            SDKFragmentManager.getInstance().goFragmentView(this, 4);

        }else if (v.equals(tv_go_account)){//切到账号登录界面
            // Both login links make the same navigation call and differ only in the static
            // currentLoginType set just before it.
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
            SDKFragmentManager.getInstance().goFragmentView(this, 4);

        }else if (v.equals(iv_pwd_eye)) {
            // Flips the shared visibility flag and applies it to the password field.
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);

        }
    }

    
}

/*
 * A password login screen for a phone number entered on another screen: it reads the number from
 * PhoneCodeFragment's static phoneNum field and the password from its own input. initView must run
 * before any click, since it looks up the views and attaches the listeners that onClick depends
 * on. onClick routes each tap. Back and "use phone code" navigate through SDKFragmentManager, and
 * the inherited iv_pwd_eye view toggles password visibility. The submit button, which the
 * keyboard's Done key also triggers, calls execute. execute validates the input with checkInfo
 * and, only if that passes, starts LoginManager.normalLogin.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

public class PhonePwdFragment extends BaseFragment {
	public static final String TAG = "PhonePwdFragment";
	private TextView tv_go_back;
	private TextView tv_go_phone_code_login;
    private Button btn_user_action;
    private EditText et_phone_pwd;
    private LoginPresenter loginPresenter;

    /**
     * Starts true and is applied in initView. Each tap on the eye icon flips it and reapplies it
     * to the password field.
     */
    protected boolean isPwdDisplay = true;

    /**
     * Checks the phone first and the password second, showing a toast for only the first failure
     * found. Returns true only when the number has exactly 11 characters once spaces are removed
     * and the password is non-empty.
     */
    private boolean checkInfo(String phoneNum,String phonePwd){
        boolean isCheckSuccess = false;
        if (!StringVerifyUtil.isEmpty(phoneNum)) {
            // Only spaces are stripped and digits are not checked: "123 4567 8901" becomes
            // "12345678901" with length 11 and passes, while "123-4567-8901" has length 13 and
            // fails.
            isCheckSuccess = phoneNum.replace(" ","").length() == 11;
            if (isCheckSuccess) {
                if (StringVerifyUtil.isEmpty(phonePwd)) {
                    isCheckSuccess = false;
                    // The resource name goes through SDKAppManager.getResName before lookup, so
                    // the toast text comes from whatever string resource that name maps to.
                    int pwdErrorResId = ResourceMan.getStringId(getActivity(),SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY"));
                    SDKUtil.showToastById(getActivity(),pwdErrorResId);
                }
            }else{
                int phoneErrorResId = ResourceMan.getStringId(getActivity(),SDKAppManager.getInstance().getResName(
                        "SDK_PHONE_ERROR"));
                SDKUtil.showToastById(getActivity(),phoneErrorResId);
            }
        }else{
            int phoneEmptyResId = ResourceMan.getStringId(getActivity(),SDKAppManager.getInstance().getResName(
                    "SDK_PHONE_EMPTY"));
            SDKUtil.showToastById(getActivity(),phoneEmptyResId);
        }
        return isCheckSuccess;
    }

    private void execute(){
	    // The number is not typed on this screen, so the value checked is whatever
	    // PhoneCodeFragment last stored in its static field.
	    String phoneNum = PhoneCodeFragment.phoneNum;
	    String phonePwd = et_phone_pwd.getText().toString();
	    if (checkInfo(phoneNum,phonePwd)){

            // The host context is cast to Activity, and the fourth argument is passed as an empty
            // string. Both callbacks only log, so this fragment changes nothing on screen after
            // the login attempt.
            LoginManager.getInstance().normalLogin((Activity) getContext(), phoneNum, phonePwd,"",
                    new SDKCallback() {
                        @Override
                        public void onFinished(String result) {
                            Logger.d("手机密码登录:"+result);
                        }

                        @Override
                        public void onFailure() {
                            Logger.d("手机密码登录 onFailure");
                        }
                    });
        }
    }

    @Override
	public void init() {
		super.init();
		loginPresenter = new LoginPresenterImpl();
	}
	
	@Override
	public void initView() {
		super.initView();
		Logger.i(TAG, "initView");
		//Back button
		tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
		tv_go_back.setClickable(true);
		tv_go_back.setOnClickListener(this);
        //Submit button
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
		//Switch to phone code login
		tv_go_phone_code_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_code_login"));
		tv_go_phone_code_login.setOnClickListener(this);
		//Password input
		et_phone_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_phone_pwd"));
        // Pressing Done on the soft keyboard goes through performClick on the submit button, so
        // login from the keyboard takes the same onClick path and the same validation.
        registerSoftInputDoneEvent(et_phone_pwd,new SoftInputDoneEvent() {
			@Override
			public void doneEvent() {
				if (btn_user_action != null) {
					btn_user_action.performClick();
				}
			}
		});

        changePwdDisplayState(et_phone_pwd,isPwdDisplay);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first for every tap, and then the tapped view is matched against each
		// field. Each navigation branch picks its target screen by the number passed to
		// goFragmentView.
		if (v.equals(tv_go_back)) {
			/**
			 * Go back
			 */
			SDKFragmentManager.getInstance().goFragmentView(PhonePwdFragment.this, 49);
		}
        else if (v.equals(tv_go_phone_code_login)) {
			/**
			 * Phone password login -> phone code login
			 */
			SDKFragmentManager.getInstance().goFragmentView(PhonePwdFragment.this, 50);
		}
        else if (v.equals(iv_pwd_eye)) {
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_phone_pwd,isPwdDisplay);
        }
        else if (v.equals(btn_user_action)) {
            execute();
        }
	}

	
}

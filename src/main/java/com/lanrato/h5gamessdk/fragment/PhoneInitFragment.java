/*
 * First step of phone login: collects a phone number, accepts it when it has 11 characters once
 * spaces are removed, copies the unspaced number into PhoneCodeFragment.phoneNum and showPhoneNum,
 * and navigates to the code screen 500 ms later. The field is prefilled from the static
 * show_phone, which NormalRegFragment may set; when that is empty, a saved login account that is a
 * phone number is kept in show_phone for a later call to use.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

public class PhoneInitFragment extends BaseFragment {
	public static final String TAG = "PhoneFragment";

	public static String show_phone = "";

	private TextView tv_go_back;
	private Button btn_user_action;
	private EditText et_phone;

	private LoginPresenter loginPresenter;

	private boolean checkInfo(String phone) {
		if (StringVerifyUtil.isEmpty(phone)) {
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
			return false;
		}

		// Spaces are ignored only for this length check, so 138 1234 5678 passes; execute strips
		// them again before storing.
		if (phone.replace(" ", "").length() != 11) {
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
			return false;
		}

		return true;
	}
	
	private void checkPhoneInput(){
		if(et_phone==null) {
			return ;
		}

		// A field that already has text is left alone, so returning to the screen never overwrites
		// an edit.
		if(!TextUtils.isEmpty(et_phone.getText().toString())) {
			return;
		}

		if(!TextUtils.isEmpty(show_phone)) {
			et_phone.clearAnimation();
			et_phone.setText(show_phone);
		}else {
			// Reads login_account from preferences, with the current user's login account as the
			// default, and keeps it only if SDKUtil.isPhoneNum accepts it. This call only stores
			// it in show_phone; it reaches the field on the next call, such as the one in
			// onResume.
			String loginAccount = ApplicationPrefUtils.getString(getContext(), "login_account",UserInformation.getInstance().getmUser().getLogin_account());
			if(!SDKUtil.isPhoneNum(loginAccount)){
				loginAccount = "";
			}
			show_phone = loginAccount;
		}

	}

	private void execute() {
		String phone = et_phone.getText().toString();
		if (checkInfo(phone)) {
			
			// Both statics get the unspaced number; the code screen masks showPhoneNum when it
			// shows it.
			PhoneCodeFragment.phoneNum = phone.replace(" ", "");
			PhoneCodeFragment.showPhoneNum = phone.replace(" ", "");
			
			next();
		}
	}
	
	private void next() {
		// Posts the navigation 500 ms later on a Handler bound to the calling thread's looper;
		// each tap inside that window posts another.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SDKFragmentManager.getInstance().goFragmentView(PhoneInitFragment.this, 50);
			}
		}, 500);
	}

	private void sendSMSRequest(final String phone) {
		if (StringVerifyUtil.isEmpty(phone)) {
			SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
			return;
		}

		if (phone.length() != 11) {
			SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
			return;
		}

		CodeManager.getInstance().getSMSCode(getActivity(), "", phone, new SDKCallback() {
			@Override
			public void onFailure() {
			}

			@Override
			public void onFinished(String wrapData) {
				Logger.i("发送验证码返回：" + wrapData);

				try {
					JSONObject obj = new JSONObject(wrapData);
					String protect_phone = obj.optString("protect_phone");
					PhoneCodeFragment.showPhoneNum = TextUtils.isEmpty(protect_phone) ? phone : protect_phone;
				} catch (Exception e) {
					e.printStackTrace();
				}

				next();
			}
		});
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

		tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
		tv_go_back.setClickable(true);
		tv_go_back.setOnClickListener(this);

		btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
		btn_user_action.setOnClickListener(this);

		et_phone = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));
		
		com.gamesdk.baselibs.utils.TextUtils.addPhoneNumberTextWatcher(et_phone, null);
		
		registerCleanEditText(et_phone);
		
		// The keyboard done key clicks the action button, so it runs the same checks as a tap.
		registerSoftInputDoneEvent(et_phone, new SoftInputDoneEvent() {
			@Override
			public void doneEvent() {
				if (btn_user_action != null) {
					btn_user_action.performClick();
				}
			}
		});
		
		requestFocus(et_phone);

		// Prefills after the field is bound and focused; onResume repeats it.
		checkPhoneInput();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(tv_go_back)) {
			 loginPresenter.toMainView(getActivity());

		} else if (v.equals(btn_user_action)) {
			execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		checkPhoneInput();
	}
	
}

/*
 * Second step of phone login: reads the number from the static phoneNum and showPhoneNum, which
 * PhoneInitFragment fills in, requests an SMS code on entry when the countdown allows it, and logs
 * in with the six-digit code. Typing the sixth digit clicks the action button, so auto-submit and
 * the button share one path. A successful SMS request starts the countdown and, when the server
 * returns protect_phone, shows that number masked with an orange span; a successful login finishes
 * the hosting activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.gamesdk.baselibs.view.verifycationcodeview.VerificationCodeView;

import org.json.JSONObject;

public class PhoneCodeFragment extends BaseFragment {
	public static final String TAG = "PhoneCodeFragment";

	public static String phoneNum = "";// 完整的手机号码（注意：这里为真实手机号码，手机号码中间为4位数字不做隐藏）
	public static String showPhoneNum = "";// 发送验证码到的手机号码（注意：这里可能为隐藏的部分用户可见，但并非真实路由号码）

	private TextView tv_go_back;
	private Button btn_user_action;
	private TextView tv_go_phone_code_login;
	private TextView tv_phone_code_tips;

	private VerificationCodeView verificationCodeView;
	private CountDownView count_down_view;
	private LoginPresenter loginPresenter;

	/**
	 * The phone passes on exactly 11 characters, without any digit check here, and the code on
	 * being non-empty; the first failure shows its toast.
	 */
	private boolean checkInfo(String phone, String code) {
		if (StringVerifyUtil.isEmpty(phone)) {
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
			return false;
		}

		if (phone.length() != 11) {
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
			return false;
		}

		if (StringVerifyUtil.isEmpty(code)) {
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_CODE_EMPTY")));
			return false;
		}
		return true;
	}

	private void execute() {

		// phoneNum is static, so it is empty when this screen is reached without entering a number
		// first; a toast then asks the user to go back and nothing is sent.
		if (TextUtils.isEmpty(phoneNum)) {
			CommonUtils.showToast(getActivity(), "请返回上一步输入手机号码");
			return;
		}
		// Spaces are stripped from the static field itself, e.g. 138 1234 5678 becomes 13812345678
		// and then passes the 11-character check.
		phoneNum = phoneNum.replace(" ", "");
		String code = verificationCodeView.getInputContent().trim();
		if (checkInfo(phoneNum, code)) {
			LoginManager.getInstance().phoneLogin(getActivity(), phoneNum, code, new SDKCallback() {
				@Override
				public void onFailure() {
				}

				@Override
				public void onFinished(String wrapData) {
					getActivity().finish();
				}

			});
		}
	}

	private void getVerifyCode() {
		// A request goes out only when the countdown view is enabled and the static
		// CountDownView.isSendCodeValid is true; otherwise the tap or screen entry does nothing.
		if(!count_down_view.isEnabled() 
				|| !CountDownView.isSendCodeValid) {
			return;
		}

		sendSMSRequest();
	}

	private void sendSMSRequest() {
		String phone = PhoneCodeFragment.phoneNum;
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
				// The countdown starts only once the server has replied; a failed request leaves
				// it stopped and the view still tappable.
				startCountDown();
				try {
					JSONObject obj = new JSONObject(wrapData);
					// Only a non-empty protect_phone replaces the shown number; a parse error is
					// printed and the countdown already started keeps running.
					String protectPhone = obj.optString("protect_phone");
					if (!TextUtils.isEmpty(protectPhone)) {
						showPhoneNum = protectPhone;
						updatePhoneText();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void startCountDown() {
		if(count_down_view!=null){
			count_down_view.prepareCountDownTime();
			count_down_view.startCountDownTime();
		}
	}

	private void updatePhoneText() {
		if (!TextUtils.isEmpty(showPhoneNum)) {
			// Masks characters 3..6 (four digits) with "****", e.g. 13812345678 -> 138****5678.
			// This needs at least 7 characters and masks only those positions.
			String phoneNumStr = showPhoneNum;
			phoneNumStr = phoneNumStr.substring(0, 3) + "****" + phoneNumStr.substring(7);
			String tipsStr = "验证码发送至：" + phoneNumStr;
			SpannableString sp = new SpannableString(tipsStr);
			// The span starts where the masked number begins, e.g. at index 7 after the
			// seven-character prefix, and runs to the end, so only the number is orange.
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7B23")),
					tipsStr.lastIndexOf(phoneNumStr), tipsStr.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_phone_code_tips.setText(sp);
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

		tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
		tv_go_back.setClickable(true);
		tv_go_back.setOnClickListener(this);

		btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
		btn_user_action.setOnClickListener(this);

		count_down_view = (CountDownView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
		count_down_view.setOnClickListener(this);

		tv_go_phone_code_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_code_login"));
		tv_go_phone_code_login.setOnClickListener(this);

		tv_phone_code_tips = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_code_tips"));

		verificationCodeView = (VerificationCodeView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_register_verify_code_vcview"));
		// Six boxes are used; the check below auto-submits only when all six are filled.
		verificationCodeView.setEtNumber(6);
		verificationCodeView.clearInputContent();
		verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
			@Override
			public void inputComplete() {
				String code = verificationCodeView.getInputContent();
				if (code.length() != verificationCodeView.getEtNumber()) {
					return;
				}

				btn_user_action.performClick();
			}

			@Override
			public void deleteContent() {

			}
		});

		// Focuses the code entry, then tries to send a code straight away.
		requestFocus(verificationCodeView.getEditText());

		getVerifyCode();
		
		// When the countdown is still enabled but no code was sent, because a countdown from an
		// earlier visit still runs, starts it here too and shows the masked number; a code sent
		// now starts it once it is sent.
		if(count_down_view.isEnabled() && !CountDownView.isSendCodeValid){
			startCountDown();
			updatePhoneText();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(tv_go_back)) {
			SDKFragmentManager.getInstance().goFragmentView(this, 49);

		} else if (v.equals(btn_user_action)) {
			execute();
		} else if (v.equals(count_down_view)) {
			getVerifyCode();
		} else if (v.equals(tv_go_phone_code_login)) {
			SDKFragmentManager.getInstance().goFragmentView(this, 51);

		}
	}

	@Override
	public void onResume() {
		// Redraws the tip when the screen returns, picking up any showPhoneNum set meanwhile.
		super.onResume();
		updatePhoneText();
	}
	
}

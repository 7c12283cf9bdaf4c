/*
 * Welcome screen that shows a looping loading animation and the saved user name, then attempts
 * automatic login after one second. On success, the hosting activity is finished. On failure, or
 * when the switch-account button is pressed, goAccountUI sends the user to one of two account
 * screens, depending on whether any saved accounts exist. The isAutoGoLogin flag and mHandler are
 * shared between these paths. The button clears the flag and drops the pending delayed task so
 * auto login cannot start or redirect afterwards, and onDestroyView also drops that task.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

/**
 * Welcome screen shown while the saved account logs in automatically
 */
public class WelcomeFragment extends BaseFragment {
    /**
     * Frame animation
     */
    private AnimationDrawable anim;
    private ImageView iv_loading;

    private TextView tv_welcome_user;
    /**
     * Switch account button
     */
    private Button mSwitchAccountBtn;
    /**
     * Handler
     */
    private Handler mHandler;

    /**
     * Set to false only by the switch-account button. It is checked both before auto login starts
     * and in the failure callback, so a late failure does not navigate a second time.
     */
    private boolean isAutoGoLogin = true;

    /**
     * On success the whole login activity closes; on failure the user is sent to the account
     * screens instead, unless the switch button has already taken them there or the screen is
     * gone.
     */
    private void autoLogin() {
        // The activity is captured once when the call starts, and onFinished finishes that same
        // instance.
        final Activity activity = getActivity();
        LoginManager.getInstance().autoLogin(activity,new SDKCallback() {
            @Override
            public void onFinished(String result) {
                activity.finish();
            }

            @Override
            public void onFailure() {
                // isAdded keeps goAccountUI from running on a detached fragment, where getActivity
                // would return null.
                if (isAutoGoLogin && isAdded()) {
                    goAccountUI();
                }
            }
        });
    }

    private void goAccountUI(){
        // Example: with one saved account, the saved login type is read from prefs (falling back
        // to LOGIN_TYPE_ACCOUNT) into the static NormalLoginFragment.currentLoginType before going
        // to screen 4. With none, it goes to screen 5.
        boolean hasAccount = AccountManager.getInstance().getAccountsList(getActivity()).size() > 0;
        if (hasAccount){
            NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(getActivity(), "KEY_LOGIN_TYPE",
                    NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
            SDKFragmentManager.getInstance().goFragmentView(WelcomeFragment.this, 4);
        }else{
            SDKFragmentManager.getInstance().goFragmentView(WelcomeFragment.this, 5);
        }
    }

	@Override
	public void init() {
		super.init();
	}

    @Override
	public void initView() {
		super.initView();
        // The host must be an SDKLoginActivity, or this cast throws ClassCastException.
        SDKLoginActivity loginActivity = (SDKLoginActivity) getActivity();
        loginActivity.hideCloseIcon();
		iv_loading = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(loginActivity,"iv_loading"));
        //Get the animation
		anim = (AnimationDrawable) iv_loading.getBackground();
		//Loop instead of playing once
		anim.setOneShot(false);
		//Start playing
		anim.start();

        tv_welcome_user = (TextView) mContentView.findViewById(ResourceMan.getResourceId(loginActivity,"tv_welcome_user"));
		// Arguments must be set before the view is built, since the bundle is read without a null
		// check. An empty name leaves the text view unchanged.
		Bundle argsBundle = getArguments();
		String userName = argsBundle.getString("userName");
		if (StringVerifyUtil.isNotEmpty(userName)) {
			tv_welcome_user.setText(" "+userName);
		}

        // The Handler is created in initView, so it uses the looper of the thread that builds the
        // view, and the delayed task runs on that thread.
        mHandler = new Handler();
        // The one-second delay is the window in which the switch-account button can cancel auto
        // login.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAutoGoLogin){
                    Logger.d("\u5207\u6362\u8d26\u53f7 - \u88ab\u62e6\u622a");
                    return;
                }
                autoLogin();
            }
        }, 1000);

        mSwitchAccountBtn = (Button) mContentView.findViewById(ResourceMan.getResourceId(loginActivity, "btn_switch_account"));
        mSwitchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoGoLogin = false;
                if (mHandler != null) {
                    // Passing null removes every pending task on this handler, including the
                    // delayed auto login.
                    mHandler.removeCallbacksAndMessages(null);
                }
                goAccountUI();
            }
        });
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A screen left within the second starts no auto login; initView posts it again when the
        // view is made anew.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}

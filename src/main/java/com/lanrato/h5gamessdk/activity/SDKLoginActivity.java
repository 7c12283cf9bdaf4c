/*
 * Hosts the SDK's login screen and decides which login path to show. If the launching intent
 * carries hasLogin, it attempts an automatic login. Otherwise it starts the third-party one-tap
 * flow, or opens the account/phone login fragment directly when that flow is unsupported or a
 * stored flag says one-tap already succeeded. Results from the one-tap flow come back through a
 * callback registered in initThirdLoginCallback, are reported to the monitor, and are then routed
 * to a fragment or to finishing the activity. NormalLoginFragment and MainFragment statics are set
 * before each fragment switch, so that state must be written first.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "SDKLoginActivity";
    private SDKFragmentManager sdkFragmentManager;
    private BaseFragment mWelcomeFragment;
    private BaseFragment mMainFragment;
    private ImageView iv_close_icon;
    /**
     * Lazily built by getEventParams and then reused for every click event while this activity
     * lives, so values read on the first call are kept.
     */
    HashMap eventParams;

    /**
     * The visibility check makes repeated calls no-ops; a null icon before initView is silently
     * ignored.
     */
    public void hideCloseIcon() {
        if (null != iv_close_icon && View.VISIBLE == iv_close_icon.getVisibility()) {
            iv_close_icon.setVisibility(View.GONE);
        }
    }

    public void showCloseIcon() {
        if (null != iv_close_icon && View.VISIBLE != iv_close_icon.getVisibility()) {
            iv_close_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon finishes the activity, because the back key is disabled in
        // onBackPressed.
        if (v.equals(iv_close_icon)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "init");
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the login UI is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(ResourceMan.getLayoutId(SDKLoginActivity.this,
                SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));
        initView();
        try {
            showFragment();
        } catch (Exception e) {
            e.printStackTrace();
            showFragment();
        }
    }

    private void showFragment() {

        // Defaults to false, so an intent without the extra goes through the interactive login
        // paths rather than autoLogin.
        boolean hasLogin = getIntent().getBooleanExtra("hasLogin", false);
        if (!hasLogin) {
            if (!ThirdLoginManager.getInstance().isSupport()) {
                goAccountUI();
            } else {
                initThirdLoginCallback();
                // When this stored flag is true, the one-tap flow is skipped and the user goes
                // straight to the login fragment with back allowed.
                boolean isShanyanLoginSuccessed = DBUtil.getBoolean(this, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed");
                Logger.i("SDKLoginActivity isShanyanLoginSuccessed:" + isShanyanLoginSuccessed);
                if (isShanyanLoginSuccessed) {
                    MainFragment.setCanBack(true);
                    toMainFragment();
                } else {
                    goThirdLogin();
                }
            }
        } else {
            autoLogin();
        }
    }

    /**
     * The callback must be registered before goThirdLogin calls login, otherwise loginStart and
     * loginResult would have no receiver.
     */
    private void initThirdLoginCallback() {
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {

            // One monitor item is shared by loginStart and loginResult, so start() and end() time
            // the same attempt.
            MonitorItem loginMonitorItem = new MonitorItem();

            @Override
            public void loginStart() {

                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_START");
                //日志监控
                loginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
            }

            @Override
            public void loginResult(int code, String result) {
                Logger.i("ThirdLoginManager goThirdLogin(), code:" + code + ",result:" + result);
                //日志监控
                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                // Only code 1000 is reported as success; every other code is logged as fail with
                // "code|result" as the info.
                if (code == 1000) {
                    loginMonitorItem.setResult("success");
                } else {
                    loginMonitorItem.setResult("fail");
                }
                loginMonitorItem.setLogInfo(code + "|" + result);
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);

                // Each branch ends by showing the login fragment, except the 1000 path, which may
                // finish the activity instead.
                switch (code) {
                    case 1000:
                        //try to perform number pass auth
                        ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "phone_number_login",
                                getEventParams());
                        // On code 1000 the callback's result string is passed to shanyanLogin,
                        // which replies with a result string of its own.
                        LoginManager.getInstance().shanyanLogin(SDKLoginActivity.this, result, new SDKCallback() {
                            @Override
                            public void onFinished(final String result) {
                                Logger.i("shanyanLogin onFinished(),code:" + result);
                                // An empty result finishes the activity with no fragment shown.
                                if (TextUtils.isEmpty(result)) {
                                    finish();
                                } else if (result.startsWith("20002")) {
                                    // A result such as "20002&13800000000" yields "13800000000" as
                                    // the phone number. If there is no "&", the array access
                                    // throws, the exception is caught, and the phone number is
                                    // left unchanged.
                                    try {
                                        String[] arr = result.split("&");
                                        String phoneNum = arr[1];
                                        if (!TextUtils.isEmpty(phoneNum)) {
                                            phoneNum = result.split("&")[1];
                                            NormalLoginFragment.phoneNum = phoneNum;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
                                    // Index 4 is the same fragment that goAccountUI opens, here
                                    // forced to phone login type.
                                    SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 4);
                                } else {
                                    CommonUtils.showToast(SDKLoginActivity.this, "网络异常，请稍后再试");
                                    Logger.e("shanyanLogin fail, errorCode:" + result);
                                    // Any other non-empty result shows a network error toast and
                                    // opens the login fragment with back disabled.
                                    MainFragment.setCanBack(false);
                                    toMainFragment();

                                }
                            }

                            @Override
                            public void onFailure() {
                                toMainFragment();
                            }
                        });
                        break;
                    case 1011:
                        // Back is allowed here and for 1013, but set to false in the default
                        // branch; 1031 leaves whatever value was set before.
                        MainFragment.setCanBack(true);
                        ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "select_login_return",
                                getEventParams());
                        // The 500 ms delay posts the fragment switch to the main looper instead of
                        // running it inside the callback.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toMainFragment();
                            }
                        }, 500);
                        break;
                    case 1013:
                        ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "other_login",
                                getEventParams());
                        MainFragment.setCanBack(true);
                        toMainFragment();
                        break;
                    case 1031:
                        CommonUtils.showToast(SDKLoginActivity.this, "请求太过频繁！");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toMainFragment();
                            }
                        }, 500);
                        break;
                    default:
                        MainFragment.setCanBack(false);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toMainFragment();
                            }
                        }, 500);
                        // The flag is true only between onStop and the next onResume, so this
                        // toast appears only when this activity is not in the foreground.
                        if (ThirdLoginManager.isShanYanLoginViewShowing) {
                            CommonUtils.showToast(SDKLoginActivity.this, "网络异常，请稍后再试");
                        }
                        break;
                }
            }
        });
    }


    private void goAccountUI() {
        // With no saved accounts the phone login type is forced. Otherwise the last type saved
        // under KEY_LOGIN_TYPE is used, falling back to account login.
        boolean isAccountEmpty = AccountManager.getInstance().getAccountsList(SDKLoginActivity.this).size() <= 0;
        if (!isAccountEmpty) {
            NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(SDKLoginActivity.this, "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
        } else {
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
        }
        SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 4);
    }


    private void goThirdLogin() {
        // The user agreement URL must be set before login() so the one-tap flow receives it.
        ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(0));
        ThirdLoginManager.getInstance().login(SDKLoginActivity.this);
    }

    private void initView() {
        iv_close_icon = (ImageView) findViewById(ResourceMan.getResourceId(SDKLoginActivity.this, "iv_close_icon"));
        iv_close_icon.setOnClickListener(this);
    }

    /**
     * Every callback branch routes through here, so changing goAccountUI changes all of them.
     */
    private void toMainFragment() {
        goAccountUI();
    }

    /**
     * Left empty so the back key cannot dismiss login; the close icon is the only exit the user
     * controls.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("SDKLoginActivity onStop()");
        // Marks that this activity is no longer visible, which controls the default-branch toast
        // in loginResult.
        ThirdLoginManager.isShanYanLoginViewShowing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("SDKLoginActivity onResume()");
        ThirdLoginManager.isShanYanLoginViewShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgreementManager.getInstance().destroyDialog();
        // The one-tap login callback holds this activity; let it go with it.
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(null);
    }

    private HashMap getEventParams() {
        // Built only once; game, device and login account values are snapshotted at first use.
        if (eventParams == null) {
            eventParams = new HashMap();
            eventParams.put("gameID", UserInformation.getInstance().getAppid());
            eventParams.put("subGameID", UserInformation.getInstance().getData_c_game_id());
            eventParams.put("gameServerID", "");
            eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
            // Left empty, as is gameServerID; only the fields read from UserInformation and the
            // device carry values.
            eventParams.put("idfa", "");
            eventParams.put("imei", CommonUtils.getDeviceId(SDKLoginActivity.this));
            eventParams.put("deviceForm", "android");
            eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
            eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
            eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
            eventParams.put("ext1", UserInformation.getInstance().getData_referer());
            eventParams.put("ext2", UserInformation.getInstance().getData_referer_param());
        }

        return eventParams;
    }

    private void autoLogin() {
        LoginManager.getInstance().autoLogin(SDKLoginActivity.this, new SDKCallback() {
            @Override
            public void onFinished(String result) {
                // A successful automatic login closes the login screen; on failure the user falls
                // back to the account UI.
                SDKLoginActivity.this.finish();
            }

            @Override
            public void onFailure() {
                goAccountUI();
            }
        });
    }

}

package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.CdkeyDialog;
import com.lanrato.h5gamessdk.view.WelcomeToast;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.DBUtil;

import org.json.JSONObject;

/**
 * The account server's calls: the login ways, registration, the account checks, logout and the
 * cdkey. Every reply is {code, msg, data}; code 1 is success. A login that succeeds stores the
 * user, closes the login screen and answers the game's login callback (slot 2) with the token.
 */
public class LoginManager {

    /**
     * The refusal code of a one-tap login whose number must log in by SMS code instead;
     * shanyanLogin passes it on together with the phone.
     */
    private static final int CODE_SHANYAN_BIND_PHONE = 20002;

    private static LoginManager instance;

    private LoginManager() {
    }

    /**
     * Synchronized, so two threads asking for the first time never make two instances.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Logs in with the token saved by the last login. A refused token is forgotten.
     */
    public void autoLogin(final Activity activity, final SDKCallback callback) {
        Bundle params = new Bundle();
        // The token and account the last successful login saved; "" for each when nothing has been
        // saved yet.
        params.putString(HttpRequestEntity.APP_PST, ApplicationPrefUtils.getString(activity, "app_pst", ""));
        params.putString(HttpRequestEntity.LOGIN_ACCOUNT, ApplicationPrefUtils.getString(activity, "login_account", ""));
        ServerCall.request(activity, "URL_TOKEN_LOGIN", params, new LoginReply(activity, null, callback) {
            @Override
            void refused(JSONObject body) {
                // Cleared before super.refused toasts and calls onFailure, so whatever reacts to
                // the failure already finds no saved token.
                ApplicationPrefUtils.setString(activity, "app_pst", "");
                super.refused(body);
            }
        });
    }

    /**
     * Logs in with an account (or a bound phone) and its password; ext is sent as is.
     */
    public void normalLogin(final Activity activity, String account, final String pwd, String ext, final SDKCallback callback) {
        final Bundle params = new Bundle();
        params.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        params.putString(HttpRequestEntity.PASSWORD, pwd);
        params.putString(HttpRequestEntity.EXT, ext);
        // Only password logins hand pwd on, so only they save the account; the token, phone, guest
        // and one-tap logins pass null.
        ServerCall.request(activity, "URL_LOGIN", params, new LoginReply(activity, pwd, callback));
    }

    /**
     * Logs in with a phone and the SMS code sent to it.
     */
    public void phoneLogin(final Activity activity, String phone, String code, final SDKCallback callback) {
        Bundle params = new Bundle();
        params.putString(HttpRequestEntity.PHONE, phone);
        params.putString(HttpRequestEntity.PHONE_CODE, code);
        ServerCall.request(activity, "URL_PHONE_LOGIN", params, new LoginReply(activity, null, callback));
    }

    /**
     * Registers an account with a password (and optionally a phone with its SMS code and an image
     * code), then logs it in.
     */
    public void register(final Activity activity, String account, String phone, String phoneCode, String imgCode,
                         final String pwd, final SDKCallback callback) {
        Bundle params = new Bundle();
        params.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        params.putString(HttpRequestEntity.PHONE, phone);
        params.putString(HttpRequestEntity.PHONE_CODE, phoneCode);
        params.putString(HttpRequestEntity.IMG_CODE, imgCode);
        params.putString(HttpRequestEntity.PASSWORD, pwd);
        // The confirmation is pwd itself, so the two always match.
        params.putString(HttpRequestEntity.COMFIRM_PASSWORD, pwd);
        ServerCall.request(activity, "URL_REGISTER", params, new LoginReply(activity, pwd, callback) {
            @Override
            void ok(JSONObject body) {
                // A new account (type 1, as the login screen's account tab) for the ad reporter.
                ThirdDataReportManager.getInstance(activity).reportRegister(1);
                // The registration is reported before loginSuccess runs and before onFinished.
                super.ok(body);
            }
        });
    }

    /**
     * Logs in with this device's guest account; onFinished gets the whole reply, whose
     * data.userinfo holds the guest's account and password.
     */
    public void guestLogin(final Activity activity, final SDKCallback callback) {
        ServerCall.request(activity, "URL_GUEST_LOGIN", new Bundle(), new LoginReply(activity, null, callback));
    }

    /**
     * Asks whether guest login is offered on this device and keeps the answer for the login
     * screen (KEY_LOGIN_HAS_GUEST). callback may be null.
     */
    public void checkGuest(final Activity activity, final SDKCallback callback) {
        // A quiet reply: a refusal or no reply shows the user nothing, and KEY_LOGIN_HAS_GUEST
        // keeps whatever value it had.
        ServerCall.request(activity, "URL_CHECK_GUEST", new Bundle(), new ServerCall.QuietReply() {
            @Override
            void ok(JSONObject body) {
                JSONObject data = body.optJSONObject("data");
                // Missing data, or any has_guest other than 1, means no guest login.
                boolean hasGuest = data != null && data.optInt("has_guest") == 1;
                ApplicationPrefUtils.setBoolean(activity, "KEY_LOGIN_HAS_GUEST", hasGuest);
                if (callback != null) {
                    callback.onFinished(body.toString());
                }
            }

            @Override
            void failed(String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Checks a name typed for registration; onFinished gets the whole reply (code, msg,
     * data.is_phone) whatever its code.
     */
    public void checkAccount(Activity activity, String account, final SDKCallback callback) {
        Bundle params = new Bundle();
        params.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        ServerCall.request(activity, "URL_CHECK_ACCOUNT", params, new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                // A refusal goes to onFinished too, so the screen reads code and msg itself; only
                // a call with no reply ends in onFailure.
                callback.onFinished(body.toString());
            }

            @Override
            void refused(JSONObject body) {
                callback.onFinished(body.toString());
            }

            @Override
            void failed(String msg) {
                callback.onFailure();
            }
        });
    }

    /**
     * Asks the server for a free account name to suggest; onFinished gets the reply's data
     * ({"account": ...}).
     */
    public void getAutoSetAccount(Activity activity, final SDKCallback callback) {
        ServerCall.request(activity, "URL_AUTO_ACCOUNT", new Bundle(), new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                JSONObject data = body.optJSONObject("data");
                // "{}" when the reply has no data, so the caller always gets JSON it can parse.
                callback.onFinished(data != null ? data.toString() : "{}");
            }

            @Override
            void refused(JSONObject body) {
                // This override replaces the default, so a refusal shows no toast and ends in
                // onFailure.
                failed(body.optString("msg"));
            }

            @Override
            void failed(String msg) {
                callback.onFailure();
            }
        });
    }

    /**
     * Logs in with a one-tap login token. onFinished gets "" on success, "20002&phone" when the
     * number must log in by SMS code, or the server's code otherwise.
     */
    public void shanyanLogin(final Activity activity, String token, final SDKCallback callback) {
        Bundle params = new Bundle();
        params.putString("token", token);
        ServerCall.request(activity, "URL_SHANYAN_LOGIN", params, new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                DBUtil.setBoolean(activity, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed", true);
                // pwd is null, so a one-tap login saves no account.
                loginSuccess(activity, body, null);
                // This runs as soon as loginSuccess returns, which can be before the game's login
                // callback when the cdkey dialog is still open.
                callback.onFinished("");
            }

            @Override
            void refused(JSONObject body) {
                int code = body.optInt("code");
                JSONObject data = body.optJSONObject("data");
                if (code == CODE_SHANYAN_BIND_PHONE) {
                    // For example "20002&" followed by the phone, or just "20002&" when the reply
                    // has no data.
                    callback.onFinished(code + "&" + (data != null ? data.optString("phone") : ""));
                } else {
                    callback.onFinished(String.valueOf(code));
                }
            }

            @Override
            void failed(String msg) {
                callback.onFailure();
            }
        });
    }

    /**
     * Ends the session: the saved token is forgotten (so the next login shows the login screen),
     * the anti-addiction poll stops, the server drops the token, then callback.onSuccess.
     */
    public void logout(Activity activity, final BaseGameSDKCallback callback) {
        Bundle params = new Bundle();
        // The token is read before it is cleared on the next line, so the server is told which
        // token to drop.
        params.putString(HttpRequestEntity.APP_PST, ApplicationPrefUtils.getString(activity, "app_pst", ""));
        ApplicationPrefUtils.setString(activity, "app_pst", "");
        // The poll stops at once and does not wait for the server's answer.
        AntiAddictionManager.getInstance().cancelAuthConfigTimerTask();
        ServerCall.request(activity, "URL_LOGOUT", params, new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                // Every outcome reports CODE_OK to the game, because the local token is already
                // gone whatever the server answers.
                callback.onSuccess(ServerCall.CODE_OK, new Bundle());
            }

            @Override
            void refused(JSONObject body) {
                callback.onSuccess(ServerCall.CODE_OK, new Bundle());
            }

            @Override
            void unreachable(String msg) {
                // No network toast is shown; the call goes straight to failed.
                failed(msg);
            }

            @Override
            void failed(String msg) {
                callback.onSuccess(ServerCall.CODE_OK, new Bundle());
            }
        });
    }

    /**
     * Activates the user uid with a cdkey.
     */
    public void checkCdkey(String uid, String cdkey, final BaseGameSDKCallback callback) {
        Bundle params = new Bundle();
        params.putString(HttpRequestEntity.UID, uid);
        params.putString("cdkey", cdkey);
        // Uses the SDK context, which is the game activity once set and the application before
        // that, so no activity is needed.
        ServerCall.request(SDKAppManager.getInstance().getContext(), "URL_CDKEY", params, new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                // The code here is always 1.
                callback.onSuccess(body.optInt("code"), new Bundle());
            }

            @Override
            void refused(JSONObject body) {
                callback.onFailure(body.optInt("code"), body.optString("msg"));
            }

            @Override
            void failed(String msg) {
                // -1 marks a call that got no reply, apart from any code the server sends.
                callback.onFailure(-1, msg);
            }
        });
    }

    /**
     * The reply to a login: success logs the user in (saving the account when pwd is known) and
     * hands the whole reply to onFinished; anything else ends in onFailure.
     */
    private class LoginReply extends ServerCall.Reply {
        /**
         * refused is not overridden: a refused login shows the server's message as a toast, then
         * onFailure.
         */
        private final Activity activity;
        private final String pwd;
        private final SDKCallback callback;

        LoginReply(Activity activity, String pwd, SDKCallback callback) {
            this.activity = activity;
            this.pwd = pwd;
            this.callback = callback;
        }

        @Override
        void ok(JSONObject body) {
            loginSuccess(activity, body, pwd);
            // Called after loginSuccess, so the user is already stored and the login screen
            // already finished.
            callback.onFinished(body.toString());
        }

        @Override
        void failed(String msg) {
            callback.onFailure();
        }
    }

    /**
     * Keeps the user the login reply names, saves the account (when its password is known) and
     * closes the login screen; the login then completes, after the cdkey gate when the init config
     * turned it on.
     */
    private void loginSuccess(Activity activity, final JSONObject body, String pwd) {
        // The prefs go through the application context, which outlives the activity finished
        // below.
        final Context context = activity.getApplicationContext();
        JSONObject data = body.optJSONObject("data");
        // With no data, every field below reads "" and the login still goes ahead, saving an empty
        // token.
        if (data == null) {
            data = new JSONObject();
        }
        final String token = data.optString("app_pst");
        String account = data.optString("login_account");
        // Falls back to login_account when the reply has no show_account.
        final String showAccount = data.optString("show_account", account);
        final String uid = data.optString("uid");
        final String expireTime = data.optString("expire_time");

        // autoLogin, logout and the pay result send this saved token next.
        ApplicationPrefUtils.setString(context, "app_pst", token);
        ApplicationPrefUtils.setString(context, "login_account", account);
        ApplicationPrefUtils.setString(context, "SHOW_ACCOUNT", showAccount);
        ApplicationPrefUtils.setString(context, "xncd", data.optString("xncd"));
        ApplicationPrefUtils.setString(context, "gxid", data.optString("gxid"));

        SQUserInfo user = UserInformation.getInstance().getmUser();
        user.setUid(uid);
        user.setLogin_account(account);
        user.setShow_account(showAccount);
        // Only is_adult 1 counts as adult; a missing value does not.
        user.setAdult(data.optInt("is_adult") == 1);

        if (pwd != null) {
            AccountManager.getInstance().addAccount(context, new Account(account, pwd));
        }
        // Only the login screen is closed; a login started from any other activity leaves that
        // activity open.
        if (activity instanceof SDKLoginActivity) {
            activity.finish();
        }

        // With the cdkey gate, loginComplete runs only when the cdkey is activated; until then the
        // game's login callback gets no answer, even though the token is already saved.
        if (InitConfigManager.getInstance().isCdkeyFeatureEnabled()) {
            // Built on the SDK context, because the login activity may have just been finished.
            new CdkeyDialog(SDKAppManager.getInstance().getContext(), uid)
                    .setOnCdkeyActivateListener(new CdkeyDialog.OnCdkeyActivateListener() {
                        @Override
                        public void onActivated() {
                            loginComplete(body, token, showAccount, expireTime);
                        }
                    }).show();
        } else {
            loginComplete(body, token, showAccount, expireTime);
        }
    }

    private void loginComplete(JSONObject body, String token, String showAccount, String expireTime) {
        Context context = SDKAppManager.getInstance().getContext();
        UserInformation.getInstance().setLogin(true);
        // Seconds since the epoch.
        UserInformation.getInstance().setTcLoginTime(System.currentTimeMillis() / 1000);
        // The uid set on the user in loginSuccess.
        ThirdDataReportManager.getInstance(context).setUniqueUid(UserInformation.getInstance().getmUser().getUid());
        WelcomeToast.show(context, showAccount);
        AntiAddictionManager.getInstance().startAuthPush(context);
        InitConfigManager.getInstance().showRealNameAuthDialog(true, null);

        // Slot 2 is the game's login callback; with none registered the login still completes and
        // the game is not told.
        BaseGameSDKCallback loginCallback = CallbackManager.getInstance().getCallback(2);
        if (loginCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("app_pst", token);
            bundle.putInt("code", body.optInt("code"));
            bundle.putString("msg", body.optString("msg"));
            bundle.putString("expire_time", expireTime);
            // loginComplete is reached only from ok replies, so this code is always 1.
            loginCallback.onSuccess(body.optInt("code"), bundle);
        }
    }
}

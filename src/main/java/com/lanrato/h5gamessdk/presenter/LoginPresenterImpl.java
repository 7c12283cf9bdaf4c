/*
 * Routes the SDK's login entry points. Guest login asks LoginManager for a generated account and
 * parses the JSON reply. It then stores the credentials through AccountManager and shows
 * AccountImageDialog on the UI thread of the activity held by SDKAppManager. Normal login, normal
 * registration, phone login and the main view only switch the SDK fragment view by number through
 * SDKFragmentManager. Normal login picks its view from whether any account is saved locally, so it
 * sees accounts that guest login stored earlier.
 */
package com.lanrato.h5gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

import java.util.List;

public class LoginPresenterImpl implements LoginPresenter {

    public static final String TAG = "LoginPresenterImpl";

    @Override
    public void guestLogin(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback) {
        Logger.i(TAG, "guestLogin");

        LoginManager.getInstance().guestLogin(context, new SDKCallback() {
            @Override
            public void onFinished(String response) {
                // An empty or null reply is only logged: nothing is stored and no dialog appears.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        int responseCode = responseJsonObject.optInt("code");

                        // Only code 1 counts as success. Parsing goes from data to userinfo to
                        // login_account and password. If data or userinfo is absent, the resulting
                        // exception lands in the catch below and nothing is saved.
                        if (responseCode == 1) {

                            JSONObject guestJsonObject = responseJsonObject.optJSONObject("data");
                            JSONObject mGuestInfoBean = guestJsonObject.optJSONObject("userinfo");
                            String account = mGuestInfoBean.optString("login_account", "");
                            String pwd = mGuestInfoBean.optString("password", "");

                            // Both values must be non-empty, so an account is never stored with a
                            // blank name or password.
                            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                                Logger.e("guestLogin error! response [account/pwd] is null ");
                            } else {
                                // The account is stored before the dialog is built, so the list
                                // read by normalLogin includes it even when SDKAppManager holds no
                                // context for the dialog.
                                AccountManager.getInstance().addAccount(context, new Account(account, pwd));

                                //弹出保存帐号提示
                                if(SDKAppManager.getInstance().getContext()!=null) {
                                    ((Activity)SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog is shown before its text is set. This
                                            // works because showDialog only queues the screenshot
                                            // on the dialog's handler, so setAccountInfo and
                                            // setTipsState below run first and the saved image
                                            // shows the account, password and success title.
                                            AccountImageDialog accountSaveTipsDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                                            accountSaveTipsDialog.showDialog();
                                            accountSaveTipsDialog.setAccountInfo(account, pwd);
                                            accountSaveTipsDialog.setTipsState(AccountImageDialog.STATE_SAVE_OK);
                                        }
                                    });
                                }
                            }
                        } else {
                            Logger.e("guestLogin error! response code is :" + responseCode);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.e("guestLogin error! response is null!");
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void normalLogin(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback) {
        Logger.i(TAG, "normalLogin");
        List<Account> list = AccountManager.getInstance().getAccountsList(context);

        // A size of 0 means no saved account. With at least one account the view numbered 4 opens,
        // otherwise view 5, the same view normalReg opens.
        boolean isAccountsEmpty = list.size() <= 0;

        if(isAccountsEmpty==false){
            SDKFragmentManager.getInstance().goFragmentView(context, 4);
        }else {
            SDKFragmentManager.getInstance().goFragmentView(context, 5);
        }
    }

    @Override
    public void register(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback) {

    }

    @Override
    public void normalReg(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback) {
        Logger.i(TAG, "normalReg");
        SDKFragmentManager.getInstance().goFragmentView(context, 5);
    }

    @Override
    public void phoneLogin(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback) {
        Logger.i(TAG, "phoneLogin");
        SDKFragmentManager.getInstance().goFragmentView(context, 49);
    }

    @Override
    public void toMainView(FragmentActivity context) {
        SDKFragmentManager.getInstance().goFragmentView(context, 1);
    }

}

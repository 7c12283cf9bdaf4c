/*
 * Shows the first login screen, with guest, phone and account login plus a back entry that starts
 * third-party login. init creates this screen's own LoginPresenter, and initView binds each option
 * with this fragment as the click listener. onClick forwards the chosen option along with the
 * callback stored under key 2 in CallbackManager. A static flag set through setCanBack is shared
 * by all instances and applied in initView and onResume to show or hide the back entry.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

public class MainFragment extends BaseFragment {
    public static final String TAG = "MainFragment";
    private TextView tv_phone_login;
    private TextView tv_normal_login;
    private TextView tv_guest_login;
    private TextView tv_login_tips;
    private TextView tv_go_back;
    private LoginPresenter loginPresenter;
    /**
     * Static, so a value set before any instance exists, or by an earlier instance, applies to
     * every instance.
     */
    private static boolean isCanBack = false;

    public static void setCanBack(boolean isCanBack) {
        // Does not refresh a visible view; the change shows at the next initView or onResume.
        MainFragment.isCanBack = isCanBack;
        Logger.i("MainFragment, setCanBack(), isCanBack:" + MainFragment.isCanBack);
    }

    private void updateBackView() {
        Logger.i("MainFragment, isCanBack:" + isCanBack);
        // Skipped until initView has found the view; visibility is then applied through the
        // activity's UI thread.
        if (tv_go_back != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_go_back.setVisibility(isCanBack?View.VISIBLE:View.GONE);
                }
            });
        }
    }

    @Override
    public void init() {
        Logger.i(TAG, "init");
        super.init();
        // Kept apart from the base loginBasePresenter; onClick uses this instance.
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        Logger.i(TAG, "initView");
        super.initView();

        // Unlike the base class lookups, these views are used without null checks, so the layout
        // must contain each of them.
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        updateBackView();

        tv_guest_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_guest_login"));
        tv_guest_login.setClickable(true);
        tv_guest_login.setOnClickListener(this);
        // The guest entry is shown only when guest mode is enabled.
        tv_guest_login.setVisibility(AccountManager.getInstance().isGuestModel()?View.VISIBLE:View.GONE);

        tv_phone_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_login"));
        tv_phone_login.setClickable(true);
        tv_phone_login.setOnClickListener(this);

        tv_normal_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_normal_login"));
        tv_normal_login.setClickable(true);
        tv_normal_login.setOnClickListener(this);

        tv_login_tips = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_login_tips"));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("onResume");
        updateBackView();
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        // Fetched on every click, including the back entry, which does not use it.
        BaseGameSDKCallback cb = CallbackManager.getInstance().getCallback(2);
        if (v.equals(tv_go_back)) {
            // The back entry sets the first user agreement URL (index 0) and then starts
            // third-party login.
            ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(0));
            ThirdLoginManager.getInstance().login(getActivity());

        } else if (v.equals(tv_guest_login)) {
            // The second argument is null for each login option; only the callback is passed.
            loginPresenter.guestLogin(getActivity(), null, cb);
        } else if (v.equals(tv_normal_login)) {
            loginPresenter.normalLogin(getActivity(), null, cb);
        } else if (v.equals(tv_phone_login)) {
            loginPresenter.phoneLogin(getActivity(), null, cb);
        }
    }
}

/*
 * Base class for the account screens. init creates the login presenter, and initView finds the
 * shared account, password and back views by resource name in the content view. initView also
 * makes this fragment the click listener of the back view.
 */
package com.lanrato.h5gamessdk.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Base of the account screens (login and registration): the account and password fields, the
 * action button, the way back, and the login presenter.
 */
public class BaseUserFragment extends BaseFragment {

    protected EditText et_login;
    protected EditText et_login_pwd;
    protected Button btn_user_action;
    protected TextView tv_go_back;
    protected LoginPresenter loginPresenter;
    protected boolean isPwdDisplay = true;

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        // The ids are looked up by name, so a layout that lacks one of these views leaves its
        // field null. Only tv_go_back is checked here, and btn_user_action is never assigned here.
        et_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login"));
        et_login_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_pwd"));
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        if (tv_go_back != null) {
            // Clicks on the back view go to this fragment's onClick, as the BaseFragment listener.
            tv_go_back.setOnClickListener(this);
        }
    }
}

/*
 * Replaces the content of the login activity's container with a login screen chosen by index. Each
 * screen is created fresh and receives its layout name through the LAYOUT_NAME argument. An
 * unknown index logs an error and leaves the current screen unchanged.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Shows a login screen by its index in the login activity's fragment container: 1 main (the
 * choice of login ways), 4 account and phone login, 5 registration, 49 phone number, 50 SMS
 * code, 51 phone password.
 */
public class SDKFragmentManager {

    private static final String TAG = "SDKFragmentManager";
    private static final String CONTAINER_ID = "fl_sdk_container";

    private static SDKFragmentManager instance;

    private SDKFragmentManager() {
    }

    public static synchronized SDKFragmentManager getInstance() {
        if (instance == null) {
            instance = new SDKFragmentManager();
        }
        return instance;
    }

    public void goFragmentView(Fragment from, int index) {
        // A fragment that is no longer attached has no activity, and the request is then dropped
        // silently.
        if (from.getActivity() != null) {
            goFragmentView(from.getActivity(), index);
        }
    }

    public void goFragmentView(FragmentActivity activity, int index) {
        Logger.i(TAG, "goFragmentView(), index:" + index);
        BaseFragment fragment;
        String layout;
        // Each case pairs a fragment class with its layout name, so adding a screen needs a new
        // index, a fragment and a layout.
        switch (index) {
            case 1:
                fragment = new MainFragment();
                layout = "sq_h5_sdk_fragment_main";
                break;
            case 4:
                fragment = new NormalLoginFragment();
                layout = "sq_h5_sdk_fragment_normal_login";
                break;
            case 5:
                fragment = new NormalRegFragment();
                layout = "sq_h5_sdk_fragment_normal_reg";
                break;
            case 49:
                fragment = new PhoneInitFragment();
                layout = "sq_h5_sdk_fragment_phone_init";
                break;
            case 50:
                fragment = new PhoneCodeFragment();
                layout = "sq_h5_sdk_fragment_phone_code";
                break;
            case 51:
                fragment = new PhonePwdFragment();
                layout = "sq_h5_sdk_fragment_phone_pwd";
                break;
            default:
                Logger.e(TAG, "no login screen of index " + index);
                return;
        }
        // The layout name goes into the arguments, which Android keeps when it recreates the
        // fragment, so the recreated screen still finds its layout.
        Bundle args = new Bundle();
        args.putString(BaseFragment.LAYOUT_NAME, layout);
        fragment.setArguments(args);
        // replace removes whatever screen the container held, and since nothing is added to the
        // back stack, Back does not return to it. commitAllowingStateLoss lets the switch happen
        // after the activity has saved its state, though the switch may then be lost on restore.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceMan.getResourceId(activity, CONTAINER_ID), fragment)
                .commitAllowingStateLoss();
    }
}

package com.lanrato.h5gamessdk.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

/**
 * The login screens' actions: each login way, registration, and the way back to the main view.
 */
public interface LoginPresenter {

    /**
     * Each login way takes the screen, its inputs in a Bundle, and a callback for the result;
     * toMainView takes no callback.
     */
    void guestLogin(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback);

    void normalLogin(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback);

    void register(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback);

    void normalReg(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback);

    void phoneLogin(FragmentActivity context, Bundle bundle, BaseGameSDKCallback callback);

    void toMainView(FragmentActivity context);
}

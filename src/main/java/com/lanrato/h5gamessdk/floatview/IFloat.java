package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;

/**
 * The float ball: shown over an activity, hidden, its voucher tip, its menu.
 */
public interface IFloat {

    /**
     * This is called on every showFloatView, including for a ball already shown over the same
     * activity.
     */
    void startFloatView(Activity activity);

    void hideView();

    void stopWatchDog();

    void setTextTipVouchersCount(int count);

    void notifyUpdate();

    FloatDialog getFloatDialog();
}

/*
 * A button-like view that wraps an inflated RoundTextView and runs a 60-second countdown in
 * one-second steps for requesting a verification code. startCountDownTime starts the timer. Each
 * tick shows the remaining time and clears the static isSendCodeValid flag. When the countdown
 * finishes, reset restores the label, re-enables the view and sets the flag again. setEnabled
 * keeps the inner text view and the on/off background in step with the view's state.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CountDownTimer;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.ResourceMan;

public class CountDownView extends FrameLayout {

    private RoundTextView mTextView;
    private MyCountDownTimer mMyCountDownTimer;

    private static final long MILLIS_IN_FUTURE = 60 * 1000;//倒计时60S
    private static final long COUNTDOWN_INTERVAL = 1000;//间隔1s
    // 用于验证的flag
    public static boolean isSendCodeValid = true;
    private float textSize = 12;
    private Context mContext;
    private final String enableBgColor ="#53C3FC";
    private final String invalidBgColor ="#ACB0B3";

    public CountDownView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        //将外面的按钮布局，内嵌到本视图中
        mTextView = (RoundTextView) LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, SDKAppManager.getInstance().getResName("SDK_COUNT_DOWN_LAYOUT")), null);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,Gravity.CENTER));
    }
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTextView.setTextSize(textSize);
            isSendCodeValid = false;
            mTextView.setText(DateTimeUtil.getSecond(millisUntilFinished) + "秒");
        }

        @Override
        public void onFinish() {
            reset();
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDownTime() {
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
    }

    public void prepareCountDownTime() {
        mTextView.setTextSize(textSize);
        // Passes the string resource id to setText(int), which resolves it to the same label reset
        // shows. The view stays disabled until reset is called.
        mTextView.setText(ResourceMan.getStringId(mContext, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE")));
        this.setEnabled(false);
    }

    public void reset() {
        mTextView.setTextSize(textSize);
        mTextView.setText(mContext.getString(ResourceMan.getStringId(mContext, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE"))));
        this.setEnabled(true);
        isSendCodeValid =true;
    }

    public void startCountDownTime() {
        // Each call builds a new timer and keeps only the latest one, which is the one
        // cancelCountDownTime stops.
        mMyCountDownTimer = new MyCountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL);
        mMyCountDownTimer.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        setBackgroundResource(ResourceMan.getDrawableId(mContext, enabled ? "sq_h5_sdk_icon_getcode_on":"sq_h5_sdk_icon_getcode_off"));
    }
}

package com.gamesdk.baselibs.utils;

/**
 * Counts down to a time in the future with ticks at an interval (start, cancel, onTick,
 * onFinish), as android.os.CountDownTimer does.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * Both times are in milliseconds; onTick and onFinish come as in android.os.CountDownTimer.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}

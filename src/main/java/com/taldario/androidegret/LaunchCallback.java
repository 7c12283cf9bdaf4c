package com.taldario.androidegret;

import android.view.MotionEvent;

/**
 * Told how the game's launch went, and shown the touches while it launches.
 */
public interface LaunchCallback {
    void onError();

    void onSuccess();

    boolean onTouch(MotionEvent e);
}

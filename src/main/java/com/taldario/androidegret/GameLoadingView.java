/*
 * Builds a black full-screen frame with a centered spinner and a status text near the bottom edge,
 * hidden at first. Callers hide the spinner, reveal the text and make it blink as loading
 * advances; the methods can be called in any order.
 */
package com.taldario.androidegret;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The full-screen loading screen shown until the game's view is ready: a progress indicator and a
 * status text on a dark background.
 */
public class GameLoadingView extends FrameLayout {
    private final ProgressBar progress;
    private final TextView text;

    public GameLoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.WHITE);
        // Hidden until showText is called, so a fresh view shows only the spinner.
        text.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // 120 is raw pixels, not dp, so the gap varies with screen density.
        params.bottomMargin = 120;
        addView(text, params);
    }

    public void hideLoading() {
        // Only the spinner goes; the background and text stay.
        progress.setVisibility(View.GONE);
    }

    public void showText() {
        text.setVisibility(View.VISIBLE);
    }

    /**
     * Blinks the status text until the view goes.
     */
    public void flashText() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        // With REVERSE and INFINITE repeats, the alpha runs 1 to 0.2 and back, 600 ms each way,
        // until the animation is cleared or the view is removed.
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        text.startAnimation(blink);
    }
}

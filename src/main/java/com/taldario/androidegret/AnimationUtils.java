/*
 * Fades a view in or out with an alpha animation and sets its visibility at the start and end, so
 * a fade-in leaves it VISIBLE and a fade-out leaves it GONE.
 */
package com.taldario.androidegret;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    /**
     * Fades view in (STATE_SHOW) or out (STATE_HIDDEN) over duration ms; a hidden view ends GONE.
     */
    public static void showAndHiddenAnimation(final View view, final AnimationState state, long duration) {
        boolean show = state == AnimationState.STATE_SHOW;
        AlphaAnimation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start in both directions, so a GONE view can be seen while
                // it fades in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha animation is not kept after it ends, so a faded-out view would
                // reappear at full opacity; setting GONE keeps it hidden and out of the layout.
                view.setVisibility(state == AnimationState.STATE_SHOW ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}

package com.gamesdk.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.gamesdk.baselibs.utils.Logger;

/**
 * Finds out whether the screen has a notch: the window's display cut-out (Android 9 and later;
 * earlier systems count as without).
 */
public class NotchScreenManager {

    private static NotchScreenManager instance;
    private boolean isNotch = false;

    private NotchScreenManager() {
    }

    /**
     * One shared instance; isNotch reflects the last activity checked.
     */
    public static synchronized NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        return instance;
    }

    public boolean isNotch() {
        return isNotch;
    }

    /** Checks the activity's screen; the window's cut-out is known once its decor is attached. */
    public void initCheckNotchScreen(final Activity activity) {
        // Below API 28 the check never runs and isNotch stays false.
        if (Build.VERSION.SDK_INT >= 28) {
            final View decor = activity.getWindow().getDecorView();
            // Posted so the insets are read after the decor is attached; until this runs, isNotch
            // is still false.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
                    // A cut-out with no bounding rects counts as no notch.
                    isNotch = cutout != null && !cutout.getBoundingRects().isEmpty();
                    Logger.i("NotchScreenManager isNotch:" + isNotch);
                }
            });
        }
    }
}

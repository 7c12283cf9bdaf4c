package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard: when the visible area of the
 * window changes, the content is resized to it, so the field being typed in stays in sight.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View childOfContent;
    private final ViewGroup.LayoutParams layoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        // Must run after setContentView, or there is no child to resize.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // With no child, no listener is added and nothing is ever resized.
        if (childOfContent == null) {
            layoutParams = null;
            return;
        }
        layoutParams = childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // usableHeightPrevious starts at 0, so the first layout with a visible area always applies
        // a height.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            int fullHeight = childOfContent.getRootView().getHeight();
            // A change of more than a quarter of the screen is the keyboard showing or hiding.
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // E.g. root 1920px tall and 1200px visible: 720 > 480, so the content is set to
                // 1200px.
                layoutParams.height = usableHeightNow;
            } else {
                // E.g. 1850px visible, only a bar hidden: 70 < 480, so the content fills the
                // parent again.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}

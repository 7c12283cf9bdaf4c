/*
 * A TextView drawn on a rounded GradientDrawable with a 5dp corner radius and 8dp horizontal
 * padding, converted to pixels through ScreenUtils.dip2px. setBackgroundColor recolors that same
 * drawable instead of replacing it, so the rounded shape is kept.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ScreenUtils;

public class RoundTextView extends TextView {

    private final String rtvBgColor = "#0053C3FC";

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(rtvBgColor));
        gd.setCornerRadius(ScreenUtils.dip2px(context, 5));

        // This replaces any padding from XML, and the vertical padding becomes 0.
        setPadding(ScreenUtils.dip2px(context, 8), 0, ScreenUtils.dip2px(context, 8), 0);
        // setBackground is only available from API 16 on, so older versions take the other call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(gd);
        } else {
            setBackground(gd);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The cast expects the background to still be the GradientDrawable set in the constructor;
        // a background replaced with another drawable type would fail here.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        drawable.setColor(color);
    }

}

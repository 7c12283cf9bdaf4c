/*
 * Popup that shows the unused-voucher count next to a floating view, taking its side, position and
 * size from the FloatView2 it is given. The text view is built before setContentView, and the
 * popup options are applied afterwards, using the float's side. Each call to show() picks the
 * background again and computes a pixel position, placing the tip right of the float when the
 * float is on the left and left of it otherwise.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * 飘窗点击提示，提示语框
 */
public class TextTipsView extends PopupWindow {

    /**
     * Converted with dip2px before use; show applies the width on every call and uses the height
     * only when no positive measured height is known.
     */
    private static final float FLOAT_DIALOG_WIDTH = 170; //单位dp
    private static final float FLOAT_DIALOG_HEIGHT = 30; //单位dp

    private Context context;
    private int vouchersCount;
    private SpannableString mTipsSpan;
    private TextView tipsTextView;
    private FloatView2 floatView;
    /**
     * Written by the posted measure callback, then overwritten in show with the fixed width;
     * tipsViewHeight keeps a measured value once it is positive.
     */
    private int tipsViewWidth;
    private int tipsViewHeight;

    public TextTipsView(Context context,int vouchersNum,FloatView2 floatView2) {
        super(context);
        this.context = context;
        this.floatView = floatView2;
        this.vouchersCount = vouchersNum;
        initTextTips(vouchersNum);
        setContentView(tipsTextView);
        // The size is read in a posted callback rather than right away, because measured sizes are
        // zero before the view has been measured.
        tipsTextView.post(new Runnable() {
            @Override
            public void run() {
                tipsViewWidth = tipsTextView.getMeasuredWidth();
                tipsViewHeight = tipsTextView.getMeasuredHeight();
                Logger.i("获取到 TipsViewWidth:" + tipsViewWidth + ",TipsViewHeight：" + tipsViewHeight);
            }
        });
        initDialog(context);
    }

    private void initDialog(Context context) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateTransitionState(floatView.isFloatLeftShow());
    }

    private void initTextTips(int vouchersNum) {
        // The span starts after the three-character prefix and ends one past the number, so it
        // colours the digits and the character after them. Example: 12 gives indices 3 to 6,
        // covering "12张".
        mTipsSpan = new SpannableString("您还有" + vouchersNum + "张优惠券没有使用");
        mTipsSpan.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersNum).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tipsTextView = new TextView(context);
        tipsTextView.setTextColor(Color.WHITE);
        tipsTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsTextView.setText(mTipsSpan);
        // Rebuilds the same span and sets it on the text view again.
        updateVouchers(vouchersNum);
        updateBg();
        tipsTextView.setClickable(false);
        tipsTextView.setFocusable(false);
        tipsTextView.setGravity(Gravity.CENTER);
        // getHeight returns zero until the view has been laid out, so for a freshly built view
        // this stores zero and show falls back to the 30 dp default.
        tipsViewHeight = tipsTextView.getHeight();
    }

    private void updateBg() {
        // Uses the right-side drawable unless the float is on the left; show calls this again, so
        // the background follows the float when it changes side.
        if (!floatView.isFloatLeftShow()) {
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_tips_bg_right"));
        } else {
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_tips_bg_left"));
        }
    }

    private void updateVouchers(int newCount) {
        mTipsSpan = new SpannableString("您还有" + newCount + "张优惠券没有使用");
        mTipsSpan.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, String.valueOf(newCount).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // From setVouchersCount this refreshes the displayed text; the check skips the update when
        // no text view exists yet.
        if (null != tipsTextView) {
            tipsTextView.setText(mTipsSpan);
        }
    }

    public int getVouchersCount() {
        return vouchersCount;
    }

    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        updateVouchers(vouchersCount);
    }

    public void show(View parent) {
        updateBg();

        boolean isLeftAlign = floatView.isFloatLeftShow();
        int x0 = floatView.getFloatPosition()[0];
        int y0 = floatView.getFloatPosition()[1];
        int floatHeight = floatView.getFloatSize();
        int margin = ScreenUtils.dip2px(context, 5);
        tipsViewWidth = ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH);
        if (tipsViewHeight <= 0) {
            tipsViewHeight = ScreenUtils.dip2px(context, FLOAT_DIALOG_HEIGHT);
        }
        Logger.d("tipsViewHeight1:" + tipsViewHeight + ",floatHeight:" + floatHeight);
        // default values
        int x = x0 + margin + floatHeight;
        // Centres the tip vertically on the float. Example: y0 400, floatHeight 120 and a tip
        // height of 60 give y = 60 - 30 + 400 = 430.
        int y = floatHeight / 2 - tipsViewHeight / 2 + y0;
        if (x0 < 0) {
            x = 0;
        }

        int standard_x = isLeftAlign ? 5 : FloatViewManager.screenWidth - floatHeight / 2;

        // When the float is at or above the top edge, y is pinned to 5 + floatHeight/2.
        if (y0 <= 0) {
            y = 5 + floatHeight / 2;
        }

        // On the left side, x stays at the float's x plus its size plus the margin, or 0 if the
        // float's x is negative. On the right side it anchors half a float in from the screen's
        // right edge. Example: screenWidth 1080, float 120, tip 340 and margin 10 give x = 1020 -
        // 340 - 120 - 10 = 550.
        x = isLeftAlign ? x : standard_x - tipsViewWidth - floatHeight - margin;
        Logger.d("TextTipsView show() x:" + standard_x + ",y:" + y0 + ",tipsViewHeight:" + tipsViewHeight + ",floatHeight:" + floatHeight);
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * isLeftStyle is not used; only the API level chooses between a fade transition (in on show,
     * out on dismiss) and the toast animation.
     */
    public void updateTransitionState(boolean isLeftStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Fade fade = new Fade();
            setEnterTransition(fade);
            setExitTransition(fade);
        } else {
            setAnimationStyle(android.R.style.Animation_Toast);
        }
    }
}

/*
 * Both setContentView overloads end in one place. It attaches the content with a density-scaled
 * fixed width and wrap-content height, so subclasses get the same width whichever overload they
 * call.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 内容视图宽度固定为320dp的对话框基类
 */

public class BaseDialog extends Dialog {


    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void setContentView(int layoutResID) {
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        // Routed through the View overload so that a layout id gets the same fixed width.
        setContentView(contentView);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Dp are scaled by screen density: at density 2.0, 320dp becomes 640 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                320, getContext().getResources().getDisplayMetrics());
        super.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

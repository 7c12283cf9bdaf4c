/*
 * Shows a long toast at the bottom, offset 200 px upward, whose view is a single image from the
 * coupon-tips drawable. Each show rebuilds the toast and replaces the shared static instance, and
 * the image's click listener only writes a log line.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;

public class SQTipsToast {
    private static Toast mToast;

    public static synchronized void show(Context context) {
        initToast(context);
        if (mToast != null)
            mToast.show();
    }

    private static synchronized void initToast(Context context) {
        // Built on the application context, while the ImageView and its drawable lookup use the
        // passed context.
        mToast = new Toast(context.getApplicationContext());
        mToast.setGravity(Gravity.BOTTOM, 0, 200);
        //创建一个ImageView来作为自定义的toast view
        ImageView img = new ImageView(context);
        //设置自定义信息
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        img.setImageResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_coupon_tips"));
        // 添加事件监听处理
        img.setClickable(true);
        img.setFocusable(true);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("37SDK", "点击了toast自定义view");
            }
        });
        mToast.setView(img);
        mToast.setDuration(Toast.LENGTH_LONG);
    }
}

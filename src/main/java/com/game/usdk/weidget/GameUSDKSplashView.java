/*
 * Full-screen, non-cancellable splash dialog that shows a health-notice text and optional
 * messages, then dismisses itself after splashTime milliseconds. Unlike the other dialogs, its
 * layout is inflated in the constructor, so the setters work straight away. show schedules the
 * dismissal on the root view, so the delay starts at the show call, and setSplashTime only matters
 * if it is called before show.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

import java.util.ArrayList;

/**
 * 启动界面View
 *
 */
public class GameUSDKSplashView extends Dialog {

    /**
     * 5 * 1000 ms gives a 5-second display, used when no time is passed in.
     */
    public static final long SPLASH_SHOW_TIME_DEFAULT = 5 * 1000L;

    private View view;

    private TextView tv_notices;
    private TextView tv_msgs;
    private long splashTime = SPLASH_SHOW_TIME_DEFAULT;// 默认展示5秒钟
    private String msgs = null;
    /**
     * The default notice text, set in initView and replaced only when setTips receives a non-empty
     * string.
     */
    private String tips = "健康游戏公告\n\n抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。"
            + "\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。";

    private Context mContext;

    public GameUSDKSplashView(Context context) {
        this(context, SPLASH_SHOW_TIME_DEFAULT);
    }

    public GameUSDKSplashView(Context context, long time) {
        super(context, ResUtil.style(context, "GameSDKFullScreenDialog"));
        this.mContext = context;
        splashTime = time;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_splash_layout"), null, false);
        tv_notices = (TextView) view.findViewById(ResUtil.view(mContext, "text_splash_notices"));
        tv_msgs = (TextView) view.findViewById(ResUtil.view(mContext, "text_splash_msgs"));

        tv_notices.setText(tips);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
        if (tv_msgs != null) {
            tv_msgs.setText(msgs);
        }
    }

    /**
     * Each element is appended with StringBuffer.append(Object) and followed by a newline, so [a,
     * b] shows "a\nb\n" and a null element adds "null". A null list leaves the text unchanged, and
     * an empty list clears it.
     */
    public void setMsgs(ArrayList arrayList) {
        if (arrayList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arrayList.size(); i++) {
                sb = sb.append(arrayList.get(i));
                sb.append("\n");
            }
            msgs = sb.toString();
            tv_msgs.setText(msgs);
        }
    }

    public void setSplashTime(long splashTime) {
        this.splashTime = splashTime;
    }

    public void setTips(String tips) {
        // Null or empty input keeps the current notice instead of blanking it.
        if (TextUtils.isEmpty(tips)){
            return;
        }
        tv_notices.setText(tips);
    }

    @Override
    public void show() {
        // The view is inflated in the constructor, so this guard passes in every normal path.
        if (view != null) {
            super.show();
            // 时间结束后将界面dismiss
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, splashTime);
        }
    }
}

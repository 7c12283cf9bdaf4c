/*
 * Shows a full-screen, non-cancelable health notice that closes itself after splashTime
 * milliseconds. The constructor inflates and wires the layout, so setMsgs and setTips can fill the
 * text views before show, which posts the delayed dismiss on the content view.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.ArrayList;

public class SQSplashView extends Dialog {

    private View view;
    private TextView tv_notices;
    private TextView tv_msgs;
    //显示时长
    public static final long SPLASH_SHOW_TIME_DEFAULT = 3 * 1000;
    /**
     * Defaults to 3 * 1000 = 3000 ms. The value is read only when show posts the dismiss, so
     * setSplashTime after show leaves a pending close unchanged.
     */
    private long splashTime = SPLASH_SHOW_TIME_DEFAULT;

    private String msgs = null;

    private Context mContext;

    /**
     * Default notice text set in initView; setTips replaces it only with a non-empty string.
     */
    private String tips = "健康游戏公告\n\n抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。";

    public SQSplashView(Context context) {
        this(context, SPLASH_SHOW_TIME_DEFAULT);
    }

    public SQSplashView(Context context, long splashTime) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_FULLSCREEN_DIALOG_STYLE")));
        this.mContext = context;
        this.splashTime = splashTime;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, SDKAppManager.getInstance().getResName("SDK_SPLASH_LAYOUT")), null);
        tv_notices = (TextView) view.findViewById(ResourceMan.getResourceId(mContext, SDKAppManager.getInstance().getResName("SDK_SPLASH_NOTICES")));
        tv_msgs = (TextView) view.findViewById(ResourceMan.getResourceId(mContext, SDKAppManager.getInstance().getResName("SDK_SPLASH_MSGS")));
        tv_notices.setText(tips);
        setContentView(view);
        // Back key and outside touch are both off, so only the timed dismiss closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (view != null) {
            super.show();
            //延时splashTime后消失
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, splashTime);
        }
    }

    public void setMsgs(ArrayList msgslist) {
        if(msgslist != null) {
            StringBuffer msgsBuf = new StringBuffer();
            // Each item is appended with a trailing newline, so items a and b give a, newline, b,
            // newline. An empty list clears the view, and null leaves it unchanged.
            for(int i=0; i<msgslist.size(); i++) {
                msgsBuf.append(msgslist.get(i));
                msgsBuf.append("\n");
            }
            msgs = msgsBuf.toString();
            tv_msgs.setText(msgs);
        }
    }

    public void setTips(String tips) {
        if(!TextUtils.isEmpty(tips)) {
            tv_notices.setText(tips);
        }
    }
    public void setSplashTime(long splashTime){
        this.splashTime=splashTime;
    }
}

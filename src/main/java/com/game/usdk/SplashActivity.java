/*
 * Shows a splash layout found by name at runtime and, after three seconds, launches the game's
 * main activity through an implicit intent and closes itself. Back presses are ignored while it
 * waits.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Description: 启动前页面展示
 */
public class SplashActivity extends Activity {

    /**
     * 游戏主Activity的Acton，一定一定一定要写正确，是游戏主Activity的package+.Main
     */
    public static final String ACTION_NAME_MAIN = ".Main";

    private Handler mSplashHandler;
    private static String mPackageName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier looks the layout up in the app's own package, so the host app must provide
        // a layout named gus_layout_splash.
        int splashLayoutId = getResources().getIdentifier("gus_layout_splash", "layout", this.getPackageName());

        setContentView(splashLayoutId);
        mSplashHandler = new Handler(Looper.getMainLooper());

        mPackageName = this.getApplication().getPackageName();

        startGameActivity();

    }

    /**
     * 3s后自动拉起游戏主activity
     */
    private void startGameActivity() {
        //延时一定时间拉起游戏入口
        mSplashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("GameUSDK", "finish splash! startGameActivity:" + mPackageName);
                Intent intent = new Intent();
                // The action is the package name plus ".Main", so package com.example.game gives
                // com.example.game.Main, and the game's main activity must declare that action.
                intent.setAction(mPackageName + ACTION_NAME_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash posts its own start; this one's pending start must not run as well.
        mSplashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 防止按返回键直接关闭游戏
     */
    @Override
    public void onBackPressed() {

    }
}

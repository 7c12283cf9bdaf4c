/*
 * Ad plugin contract: initialize with an app key, load ads with results reported through
 * GameULoadAdListener, then release; isSupportMethod lets callers probe optional methods by name.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

/**
 * 广告插件
 */
public interface IGameAdPluginApi {
    boolean isSupportMethod(String method);

    void initAd(Context context, String appKey, GameUInitListener listener);

    void loadAd(Activity activity, GameUADConfig config, GameULoadAdListener listener);

    void releaseAd();
}

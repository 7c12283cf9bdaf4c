/*
 * Wraps a reward-video ad SDK behind IGameAdPluginApi. initAd starts that SDK, and loadAd requests
 * a reward video, shows it and turns the SDK's playback callbacks into calls on the caller's
 * GameULoadAdListener. A loaded ad is kept in mttRewardVideoAd between loading and showing.
 * realLoadAd shows it once and then clears the field, and releaseAd clears it without showing it.
 * The TTAdNative handle is created by the first loadAd and reused by later calls.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.usdk.interfaces.IGameAdPluginApi;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

/**
 * Description: 广告插件
 */
public class GameUSDKAdPlugin implements IGameAdPluginApi {

    /**
     * Switch for debug(); while it is true, every call writes a tagged info log.
     */
    private static final boolean DEBUG = true;

    private void debug(String log) {
        if (DEBUG) {
            LoggerU.i("[PLUGINS_AD] " + log);
        }
    }

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Starts true, becomes false when a reward ad arrives, and becomes true again once that ad's
     * video is cached.
     */
    private boolean mIsLoaded = true;

    /**
     * 是否支持
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * 初始化接入
     *
     * @param activity
     * @param appKey
     * @param listener
     */
    @Override
    public void initAd(Context activity, String appKey, final GameUInitListener listener) {
        debug("invoke initAd(),appId:" + appKey);
        // The checks run in order: main thread, non-empty appKey, then whether the ad SDK class
        // can be loaded. The first check that fails ends the call with initFail(-1), and the SDK
        // is never initialised.
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            listener.initFail(-1, "请在主线程初始化广告插件");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            listener.initFail(-1, "请配置广告插件必须的appId参数");
            return;
        }
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (Exception e) {
            e.printStackTrace();
            listener.initFail(-1, "找不到广告实体class，请检查是否导入了广告必须的jar包");
            return;
        }
        // The appKey serves as both appId and appName, and the result of the asynchronous init is
        // passed straight to the listener's initSuccess or initFail.
        TTAdSdk.init(activity,
                new TTAdConfig.Builder()
                        .appId(appKey)
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appKey)
                        .titleBarTheme(1)
                        .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                        .debug(true)  //打开调试日志
                        .directDownloadNetworkType(new int[]{4}) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        listener.initSuccess();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        listener.initFail(code, msg);
                    }
                });
    }

    /**
     * 请求广告,默认先请求后展示广告
     */
    @Override
    public void loadAd(Activity activity, final GameUADConfig gameUADConfig, GameULoadAdListener listener) {
        debug("invoke loadAd()");
        if (listener == null) {
            LoggerU.e("请设置广告回调");
            return;
        }
        // The native ad handle is built from the first activity passed in and is kept for every
        // later load, even when a later call passes a different activity.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        if (mTTAdNative == null) {
            listener.onAdError(-300, "请先初始化广告Plugin");
            return;
        }
        if (gameUADConfig == null) {
            listener.onAdError(-301, "请先设置广告必要配置");
            return;
        }
        // The slot takes the ad code and media extra from the config and the uid from the current
        // game user; a horizontal config maps to orientation 2 and any other config to 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gameUADConfig.getAdCde())
                .setUserID(GameUSDK.getInstance().getGameUser().getUid())
                .setMediaExtra(gameUADConfig.getMediaExtra())
                .setOrientation(gameUADConfig.isHorizontal() ? 2 : 1)
                .build();
        // A failed load reaches the caller as onAdError with the ad SDK's code and message.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                debug("loadAd onError,code:" + code + ",msg:" + msg);
                listener.onAdError(code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                debug("loadAd() onRewardVideoAdLoad");
                // The ad is stored before anything is shown. With isAutoPlayCachedAd false it is
                // shown right here, while its video may still be downloading; with it true,
                // showing waits for onRewardVideoCached.
                mIsLoaded = false;
                setAdListener(ttRewardVideoAd, listener, adSlot);
                if (!gameUADConfig.isAutoPlayCachedAd()) {
                    realLoadAd(activity);
                }
            }

            @Override
            public void onRewardVideoCached() {
                debug("loadAd() onRewardVideoCached");
                mIsLoaded = true;
                // Only the auto-play mode shows the ad in this callback, so no ad is shown by both
                // callbacks.
                if (gameUADConfig.isAutoPlayCachedAd()) {
                    realLoadAd(activity);
                }
            }
        });
    }

    /**
     * Shows the stored ad on the given context, which must be an Activity, and then drops it. A
     * second call without a new load only shows a "load first" toast.
     */
    private void realLoadAd(final Context context) {
        debug("realLoadAd()");
        if (mttRewardVideoAd == null) {
            CommonUtils.showToast(context, "请先加载广告");
            return;
        }
        mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        mttRewardVideoAd = null;
    }

    /**
     * Stores the ad and routes its playback events to the listener; with a null ad or a null
     * listener, nothing is stored or registered. Show maps to onAdShow, close to -303, a playback
     * error to -302 and a skip to -305, while bar clicks and video completion are not reported.
     */
    private void setAdListener(TTRewardVideoAd ttRewardVideoAd, GameULoadAdListener listener, AdSlot adSlot) {
        if (ttRewardVideoAd == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        mttRewardVideoAd = ttRewardVideoAd;
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                listener.onAdError(-303, "广告关闭");
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                listener.onAdError(-302, "广告播放异常");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // A failed reward check reports -304 with the SDK's code and message joined by a
                // bar, so code 5 with message "x" puts "5|x" in the text. A passed check hands the
                // slot's media extra to onAdComplete.
                if (!rewardVerify) {
                    listener.onAdError(-304, "奖励验证无效（" + errorCode + "|" + errorMsg + ")");
                } else {
                    listener.onAdComplete(adSlot.getMediaExtra());
                }
            }

            @Override
            public void onSkippedVideo() {
                listener.onAdError(-305, "跳过广告");
            }
        });
    }

    @Override
    public void releaseAd() {
        // Only the pending ad is dropped; the native handle and the SDK stay initialised.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }
}

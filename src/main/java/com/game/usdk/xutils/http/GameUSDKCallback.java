package com.game.usdk.xutils.http;

/**
 * 与 GameSDKCallback 相同，只是 onError 也带上失败回复的 data
 */
public interface GameUSDKCallback {
    void onSuccess(String data, String msg);

    void onError(int code, String msg, String data);

    void onNetError(String msg);
}

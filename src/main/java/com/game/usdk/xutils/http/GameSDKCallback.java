package com.game.usdk.xutils.http;

/**
 * HttpTask 的结果：code 为 1 时 onSuccess（data 与 msg），其他 code 时 onError，传输失败时 onNetError
 */
public interface GameSDKCallback {
    void onSuccess(String data, String msg);

    void onError(int code, String msg);

    void onNetError(String msg);
}

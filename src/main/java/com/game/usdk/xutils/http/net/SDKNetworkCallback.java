package com.game.usdk.xutils.http.net;

/**
 * 服务端回复 {"code","msg","data"}：code 为 1 时 onSuccess，其他 code 时 onError，传输失败时 onNetError
 */
public interface SDKNetworkCallback {
    void onSuccess(int code, String msg, String data);

    void onError(int code, String msg, String data);

    void onNetError(String msg);
}

/*
 * Both outcomes arrive as plain strings: the response body or the error text.
 */
package com.game.usdk.xutils.http.net;

/**
 * 一次请求的结果：回复正文，或传输失败的原因
 */
public interface NetworkCallback {
    void onSuccess(String result);

    void onFailure(String error);
}

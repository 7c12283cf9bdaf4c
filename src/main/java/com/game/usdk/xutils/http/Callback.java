package com.game.usdk.xutils.http;

/**
 * 一次请求的原始结果（HttpUtils 返回的 LogResp JSON 文本）
 */
public interface Callback {
    void callback(String resp);
}

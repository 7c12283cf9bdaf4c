package com.game.usdk.xutils.http.response;

/**
 * 传输层结果：succ 为 true 时 result 是服务端回复的正文，否则 error 是失败原因
 */
public class LogResp {
    public boolean succ;
    public String result;
    public String error;

    public boolean isSucc() {
        return succ;
    }
}

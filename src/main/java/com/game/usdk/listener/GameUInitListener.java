/*
 * Success carries no data; failure carries a numeric code and a message.
 */
package com.game.usdk.listener;

/**
 * 初始化结果
 */
public interface GameUInitListener {
    void initSuccess();

    void initFail(int code, String msg);
}

/*
 * Success carries nothing; failure carries a code and a message.
 */
package com.game.usdk.listener;

/**
 * 注销结果
 */
public interface GameULogoutListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}

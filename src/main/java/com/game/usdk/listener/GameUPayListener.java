/*
 * Success carries no order data; failure gives a code and a message.
 */
package com.game.usdk.listener;

/**
 * 支付结果
 */
public interface GameUPayListener {
    void paySuccess();

    void payFail(int code, String msg);
}

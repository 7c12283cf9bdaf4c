/*
 * Both callbacks carry the feature code; a failure also carries a message.
 */
package com.game.usdk.listener;

/**
 * 平台功能页面（performFeature）的结果
 */
public interface GameUGoPageListener {
    void performSuccess(int code);

    void performFail(int code, String msg);
}

/*
 * Single callback with no arguments; there is no failure or cancel path.
 */
package com.game.usdk.listener;

/**
 * 退出游戏：用户确认退出时回调
 */
public interface GameUExitListener {
    void exitSuccess();
}

/*
 * One callback with no arguments; there is no failure variant.
 */
package com.game.usdk.listener;

/**
 * 切换帐号：SDK 一侧登出了当前帐号（返回登录界面、防沉迷切换帐号），游戏应回到登录
 */
public interface GameUSwitchAccountListener {
    void logoutSuccess();
}

package com.game.usdk.listener;

/**
 * 防沉迷查询（queryAntiAddiction）的监听类型；调用方未用到任何回调方法
 */
public interface GameURealNameListener {
}

/*
 * pay returns nothing, so its outcome reaches the caller only through GameUPayListener;
 * isSupportMethod probes optional methods by name.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

/**
 * 支付插件（PluginFactory 类型 2）
 */
public interface IGamePayPluginApi {
    boolean isSupportMethod(String method);

    void pay(Context context, GameUOrder order, GameUPayListener listener);
}

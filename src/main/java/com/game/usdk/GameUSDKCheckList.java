/*
 * Holds the SDK version string and the static debug and sandbox mode flags.
 */
package com.game.usdk;

/**
 * Description: 配置和版本信息的sdk
 */
public class GameUSDKCheckList {
    public static final String SDK_VERSION = "3.8.0";

    // sdk运行模式
    public static boolean isDebug = true;
    public static boolean isSandbox = false;
}

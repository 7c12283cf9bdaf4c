package com.lanrato.h5gamessdk;

/**
 * The callback type of the SDK's public calls (init, login, logout, pay, switch account).
 */
public interface SQSDKCallback extends BaseGameSDKCallback {
}

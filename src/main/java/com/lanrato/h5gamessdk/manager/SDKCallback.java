package com.lanrato.h5gamessdk.manager;

/**
 * The answer of a manager's request to the screen that made it. What onFinished carries depends
 * on the call (see each manager method).
 */
public interface SDKCallback {

    /**
     * onFailure carries no reason; any message was shown to the user beforehand, or not at all.
     */
    void onFinished(String result);

    void onFailure();
}

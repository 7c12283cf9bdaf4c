package com.lanrato.h5gamessdk.callback;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the game's callbacks by slot: 1 init, 2 login, 4 logout, 5 pay, 6 switch account (back to
 * the login view), 7 bind phone. A slot not set gives null.
 */
public class CallbackManager {

    private static CallbackManager instance;

    /**
     * One callback per slot. Setting a slot again replaces the earlier callback, and a null
     * callback can be stored.
     */
    private final Map<Integer, BaseGameSDKCallback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public synchronized void setCallback(int key, BaseGameSDKCallback callback) {
        callbacks.put(key, callback);
    }

    public synchronized BaseGameSDKCallback getCallback(int key) {
        return callbacks.get(key);
    }
}

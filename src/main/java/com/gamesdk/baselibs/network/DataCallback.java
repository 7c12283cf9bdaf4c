package com.gamesdk.baselibs.network;

/**
 * The answer to a request: the reply, or why there is none.
 */
public interface DataCallback<T> {
    /**
     * DoRequestUtils calls exactly one of these per request, always on the main thread.
     */
    void callbackSuccess(T data);

    void callbackError(String msg);
}

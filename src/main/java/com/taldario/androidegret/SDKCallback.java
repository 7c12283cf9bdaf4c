package com.taldario.androidegret;

/**
 * Answer of a platform or game call: code 0 is success, other codes are the caller's own.
 */
public interface SDKCallback<T> {
    void callback(int code, T data);
}

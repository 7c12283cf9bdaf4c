package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * The answer of an SDK call to the game: success with a code and data, or failure with a code
 * and a message.
 */
public interface BaseGameSDKCallback {

    void onSuccess(int code, Bundle data);

    void onFailure(int code, String msg);
}

/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk (outside code that no registry serves): see
 * TTAdSdk for what it does.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    /** The ad loader, or null before init succeeded. */
    TTAdNative createAdNative(Context context);
}

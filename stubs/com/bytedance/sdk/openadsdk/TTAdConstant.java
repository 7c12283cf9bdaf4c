/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk (outside code that no registry serves): see
 * TTAdSdk for what it does.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    /** Where in the game a reward video is shown. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}

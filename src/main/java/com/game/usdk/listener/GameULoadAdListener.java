/*
 * onAdComplete passes a media-extra string; errors carry a code and a message.
 */
package com.game.usdk.listener;

/**
 * 激励视频广告：展示、出错（含关闭、跳过、校验失败）、奖励校验通过
 */
public interface GameULoadAdListener {
    void onAdShow();

    void onAdError(int code, String msg);

    void onAdComplete(String mediaExtra);
}

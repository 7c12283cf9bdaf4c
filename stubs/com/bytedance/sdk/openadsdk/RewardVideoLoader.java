/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk (outside code that no registry serves): see
 * TTAdSdk for what it does.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/** Loads stand-in reward videos and shows them as a dialog that plays for PLAY_MILLIS. */
class RewardVideoLoader implements TTAdNative {

    static final long PLAY_MILLIS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());

    RewardVideoLoader(Context context) {
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        // This stub fetches nothing: it only checks the code id and answers on the main thread,
        // while the real SDK requests the ad over the network before reporting it loaded and
        // cached.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot == null || adSlot.getCodeId() == null || adSlot.getCodeId().length() == 0) {
                    listener.onError(40004, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new Video(adSlot));
                listener.onRewardVideoCached();
            }
        });
    }

    private class Video implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;
        private boolean played;
        private boolean shown;

        Video(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            if (shown || activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onVideoError();
                }
                return;
            }
            shown = true;
            // This stub shows a plain dialog over the caller's activity and plays no video, while
            // the real SDK plays the ad's video full screen.
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("激励视频")
                    .setMessage("广告位 " + slot.getCodeId() + " 播放中…")
                    .setCancelable(false)
                    .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (!played && listener != null) {
                                played = true;
                                listener.onSkippedVideo();
                            }
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }
                    })
                    .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }
                    })
                    .create();
            dialog.show();
            if (listener != null) {
                listener.onAdShow();
            }
            // A fixed timer ends the play here, while the real SDK reports completion and the
            // reward when the video ends.
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (played || !dialog.isShowing()) {
                        return;
                    }
                    played = true;
                    dialog.setMessage("广告位 " + slot.getCodeId() + " 播放完毕");
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onRewardVerify(true, 1, "reward", 0, "");
                    }
                }
            }, PLAY_MILLIS);
        }
    }
}

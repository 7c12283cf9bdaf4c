/*
 * Update prompt that downloads through Downloader and shows progress as one of five states. A
 * click on the update or finish button calls downloader.down(), and the listener callbacks then
 * drive handleState. handleState switches between the init, downloading and finish panels and
 * starts or cancels an endless spin on the outer image. setUpdateUrl gives the downloader its URL
 * and shows or hides the update button; like the other setters, it needs the views and downloader
 * that onCreate creates. With isForce true, onCreate hides the close control and turns off
 * back-press cancel.
 */
package com.game.usdk.weidget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gamesdk.baselibs.network.download.DownloadListener;
import com.gamesdk.baselibs.network.download.Downloader;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKUpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * START, PAUSE and DOWNLOADING all share the downloading panel and differ only in the tips and
     * progress rows; INIT and FINISH each have their own panel.
     */
    private static final int STATE_DOWN_INIT = 0x1;
    private static final int STATE_DOWN_START = 0x2;
    private static final int STATE_DOWN_PAUSE = 0x3;
    private static final int STATE_DOWNLOADING = 0x4;
    private static final int STATE_DOWN_FINISH = 0x5;

    private Context mContext;

    private View rootView;
    private View closeBtn;
    private TextView title, msgView;
    private View updateInitView;
    private View updateDownloadingView;
    private View updateFinishView;
    private View updateTips;
    private View updateProgressLayout;
    private View imgOuterView;
    private TextView updateProgressText;
    private ProgressBar updateProgress;
    private Button updateBtn;
    private Button updateFinishBtn;
    private DialogDismissCallback dismissListn;
    private boolean isForce = true;

    private Downloader downloader;
    /**
     * Whole percent from 0 to 100, set from onUpdate and forced to 100 in onComplete.
     */
    private int mProgress = 0;//当前进度

    /**
     * True while the infinite animator is running; onStart and onStop read it to restart or cancel
     * the spin without resetting it.
     */
    public boolean isAnimateRunning = false;//当前是否在运行动画
    private ObjectAnimator animator;

    public GameUSDKUpdateDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
        this.mContext = context;
    }

    public GameUSDKUpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(getContext(), id));
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_update"), null, false);

        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");
        // Runs before updateTips, imgOuterView and the progress views are looked up. That is safe
        // only because the INIT branch touches just the three panels and, since isAnimateRunning
        // is still false, never the animator.
        handleState(STATE_DOWN_INIT);

        updateTips = findView("sq_sdk_update_text_tips");
        imgOuterView = findView("sq_sdk_update_img_outer");//外圈view
        updateProgressLayout = findView("sq_sdk_update_layout_progress");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        mProgress = 0;
        updateProgress.setProgress(0);

        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");

        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);

        // The downloader is created with an empty URL; setUpdateUrl supplies the real one before a
        // click can start a download.
        downloader = new Downloader(mContext, "");
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onComplete() {
                // 后台下载完成，升级对话框显示下载完成状态
                mProgress =100;
                LoggerU.i("Downloader, onComplete()");
                handleState(STATE_DOWN_FINISH);
            }

            @Override
            public void onStart() {
                // 后台下载开始
                handleState(STATE_DOWN_START);
            }

            @Override
            public void onPause() {
                LoggerU.i("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);

            }

            @Override
            public void onUpdate(long downloadSize, long apkSize) {
                // 后台下载进度发生变化，更新对话框进度显示
                mProgress = (int) ((double) downloadSize / apkSize * 100);
                LoggerU.d("onUpdate, completeSize:" + downloadSize + ",apkFileSize:" + apkSize + ",progress:" + mProgress);
                handleState(STATE_DOWNLOADING);
            }

            @Override
            public void onError() {
                // 下载失败，回到初始状态，可再次点击更新
                handleState(STATE_DOWN_INIT);
            }

        });
    }

    @SuppressLint("SetTextI18n")
    private void handleState(int state) {
        // The three panels are mutually exclusive, so each of the five states leaves exactly one
        // of them visible.
        updateInitView.setVisibility(STATE_DOWN_INIT == state ? View.VISIBLE : View.GONE);
        updateDownloadingView.setVisibility(state == STATE_DOWN_START || state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE ? View.VISIBLE : View.GONE);
        updateFinishView.setVisibility(STATE_DOWN_FINISH == state ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_DOWN_START:// 按钮启动下载
            case STATE_DOWN_PAUSE:// 按钮暂停后
            case STATE_DOWNLOADING:// 正在更新状态,包含暂停后
                //去掉提示view
                updateTips.setVisibility(state == STATE_DOWN_START ? View.VISIBLE : View.GONE);
                // The progress row appears only once a size is known (DOWNLOADING) or the download
                // is paused; START shows only the tips row.
                updateProgressLayout.setVisibility(state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE ? View.VISIBLE : View.GONE);

                // Flag stops a second endless animator from starting; INIT and FINISH cancel the
                // spin and reset it.
                if (!isAnimateRunning) {
                    // One full turn every 1200 ms, repeated until cancel is called in the
                    // INIT/FINISH branch or onStop.
                    animator = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0F, 360F).setDuration(1200L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.setRepeatMode(ObjectAnimator.RESTART);
                    animator.start();
                    isAnimateRunning = true;
                }

                // START leaves the bar and text unchanged; in the other two states the bar takes
                // mProgress as long as it is not negative.
                if (state != STATE_DOWN_START && updateProgress != null) {
                    if (mProgress >= 0) {
                        updateProgress.setProgress(mProgress);
                        if (state == STATE_DOWNLOADING) {
                            updateProgressText.setText("更新中 - " + mProgress + " %");
                        }
                        if (state == STATE_DOWN_PAUSE) {
                            // When paused, this message replaces the percentage text while the bar
                            // keeps its last value.
                            updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
                        }
                    }
                }
                break;
            case STATE_DOWN_FINISH:
            case STATE_DOWN_INIT:// 初始进入
                // INIT is also where onError returns, so the spin stops and the update button in
                // the init panel can be pressed again.
                if (isAnimateRunning) {
                    animator.cancel();
                    isAnimateRunning = false;
                }
                break;
        }
    }

    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == updateBtn || v == updateFinishBtn) {
            // Rapid repeated taps are dropped, as CommonUtils.isFastClick decides, so down() is
            // not called several times in a row.
            if (CommonUtils.isFastClick()) {
                return;
            }
            //下载
            if (downloader != null) {
                // The update and finish buttons both make this same call.
                downloader.down();
            }
        }
    }

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(this.rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop cancels the animator without clearing the flag, so a download still in progress
        // gets its spin back when the dialog is shown again.
        if (isAnimateRunning) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isAnimateRunning) {
            animator.cancel();
        }
    }

    /**
     * 设置升级应用的消息提示
     */
    public void setUpdateMsg(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }

    public void setUpdateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL hides the button so no download can start from it. updateBtn and
            // downloader are null before onCreate, so this must be called after creation.
            updateBtn.setVisibility(View.GONE);
        } else {
            downloader.setDownloadUrl(url);
            updateBtn.setVisibility(View.VISIBLE);
        }
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

}

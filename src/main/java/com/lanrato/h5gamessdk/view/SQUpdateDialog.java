/*
 * Shows an update prompt whose layout has three panels: initial, downloading and finished.
 * handleState switches between them from integer state codes. onCreate inflates the layout and
 * applies the UpdateConfig text and button visibility. It then shows either the external-link
 * panel, or the initial panel plus a new Downloader. The update and finish buttons either open the
 * update URL in a browser or ask the Downloader to start. The Downloader's listener stores
 * progress in mProgress and calls handleState to redraw. isForce starts true and nothing here
 * changes it, so the dialog cannot be cancelled and its close button stays hidden.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.gamesdk.baselibs.network.download.DownloadListener;
import com.gamesdk.baselibs.network.download.Downloader;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;

/**
 * Suppressed because the progress text in handleState is built by string concatenation rather than
 * from a resource.
 */
@SuppressLint("SetTextI18n")
public class SQUpdateDialog extends BaseDialog implements View.OnClickListener {
    public interface DialogDismissCallback {
        void onDismiss();
    }
    /**
     * 更新状态
     */
    private static final int STATE_DOWN_INIT = 0x0001;
    private static final int STATE_DOWN_START = 0x0002;
    private static final int STATE_DOWN_PAUSE = 0x0003;
    private static final int STATE_DOWN_FINISH = 0x0005;
    private static final int STATE_DOWNLOADING = 0x0004;
    /**
     * The negative code marks an update through an external link; handleState shows the initial
     * panel for it, just as for STATE_DOWN_INIT.
     */
    private static final int STATE_DOWN_UPDATE_OUT = -0x0001;

    private Context mContext;
    private UpdateConfig updateConfig;
    private View rootView;
    private TextView title, msgView;
    private View closeBtn;
    /**
     * Read once in onCreate: true makes the dialog non-cancelable and hides the close button.
     */
    private boolean isForce = true; //标识是否强制更新
    private Button updateBtn;  //弹框界面更新按钮
    private Button updateFinishBtn;  //下载完成后更新按钮

    // 整个弹窗内容区域
    private View updateInitView;
    private View updateDownloadingView;
    private View updateFinishView;

    private View imgOuterView;
    private View updateProgressLayout;
    private View updateTips;

    //更新进度条相关
    private ProgressBar updateProgress;
    private TextView updateProgressText;
    /**
     * Download percentage, written by the Downloader listener and read by handleState; initView
     * resets it to 0.
     */
    private int mProgress = 0;

    private Downloader downloader;
    /**
     * Set once the infinite rotation animator starts, so repeated handleState calls during a
     * download never start a second animator.
     */
    public boolean isAnimateRunning = false;

    private DialogDismissCallback dismissListn;

    /**
     * The dialog style is looked up by its SDK resource name at run time.
     */
    public SQUpdateDialog(Context context, UpdateConfig config) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
        updateConfig = config;
    }

    public SQUpdateDialog(Context context, int theme, UpdateConfig config) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
        updateConfig = config;
    }

    /**
     * Hands the URL to whatever app handles a browsable ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no such app exists.
     */
    private void downloadByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public View getRootView() {
        return rootView;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    /**
     * SDK views are found by resource name through ResourceMan, so rootView must already be
     * inflated or this throws a NullPointerException.
     */
    private View findView(String viewName) {
        int id = ResourceMan.getResourceId(rootView.getContext(), viewName);
        return rootView.findViewById(id);
    }

    /**
     * Must run before handleState or setUpdateConfig, since both dereference the views found here.
     */
    private void initView() {

        // 初始rootView
        rootView = LayoutInflater.from(getContext())
                .inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_UPDATE")), null, false);

        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");

        updateTips = findView("sq_sdk_update_text_tips");
        imgOuterView = findView("sq_sdk_update_img_outer");
        updateProgressLayout = findView("sq_sdk_update_layout_progress");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        // Resets both the stored percentage and the bar, so a fresh layout never shows stale
        // progress.
        updateProgress.setProgress(mProgress = 0);
        // 绑定事件监听
        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");
        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }
    /**
     * 处理下载状态
     * @param state
     */
    private void handleState(int state) {
        Logger.i("update handleState(), state:" + state);
        // The initial panel shows for INIT and UPDATE_OUT, the downloading panel for START,
        // DOWNLOADING and PAUSE, and the finish panel only for FINISH. Any other code hides all
        // three.
        updateInitView.setVisibility(state == STATE_DOWN_INIT || state==STATE_DOWN_UPDATE_OUT? View.VISIBLE : View.GONE);
        updateDownloadingView.setVisibility(state == STATE_DOWN_START || state == STATE_DOWNLOADING || state==STATE_DOWN_PAUSE? View.VISIBLE : View.GONE);
        updateFinishView.setVisibility(state == STATE_DOWN_FINISH? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_DOWN_START: // 刚开始下载
            case STATE_DOWNLOADING: // 正在下载中
            case STATE_DOWN_PAUSE: // 暂停状态
                // At START only the tip shows; the progress row stays hidden until the first
                // onUpdate or onPause.
                updateTips.setVisibility(state == STATE_DOWN_START ? View.VISIBLE : View.GONE);
                updateProgressLayout.setVisibility(state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE ? View.VISIBLE : View.GONE);
                if(!isAnimateRunning){
                    ObjectAnimator animator = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0f, 360f).setDuration(1200);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.RESTART);
                    animator.start();
                    isAnimateRunning = true;
                }
                // Example: onUpdate with mProgress 42 sets the bar to 42 and the text to "更新中 - 42
                // %". A later pause keeps the bar at 42 and only replaces the text.
                if (state != STATE_DOWN_START && updateProgress != null && mProgress>=0) {
                    updateProgress.setProgress(mProgress);
                    if(state == STATE_DOWNLOADING){
                        updateProgressText.setText("更新中 - "+mProgress+" %");
                    }
                    if(state == STATE_DOWN_PAUSE){
                        updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
                    }
                }
                break;
            case STATE_DOWN_FINISH:
                // 下载完成
                break;
            case STATE_DOWN_UPDATE_OUT:
                //外部链接更新
                break;
            default:
                break;
        }

    }

    /**
     * The callback runs before dismiss, so a listener still sees the dialog in its showing state.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    private void setUpdateMsg(String msg) {
        if (msgView != null)
            msgView.setText(msg);
    }

    /**
     * Only toggles the update button: a null or empty URL hides it, so the user has no way to
     * start an update.
     */
    private void setUpdateUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            updateBtn.setVisibility(View.GONE);
        } else {
            updateBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == closeBtn) {
            pop();
        }else if(v == updateBtn || v == updateFinishBtn) {
            // Debounces rapid taps so one click cannot launch the browser or the Downloader twice.
            if (SDKUtil.isFastClick())return;
            // 操作下载任务
            if(updateConfig == null || TextUtils.isEmpty(updateConfig.getUpdateUrl())){
                // Uses the application context so the toast does not depend on the dialog's
                // window.
                CommonUtils.showToast(getContext().getApplicationContext(),"下载链接配置异常");
                return;
            }
            // 更新类型 1 为内部下载
            if (updateConfig.getUpdateType() != UpdateConfig.UPDATE_TYPE_INNER) {
                //外部链接下载
                Logger.e("外部下载更新："+getUpdateConfig().getUpdateUrl());
                downloadByBrowser(getContext(),getUpdateConfig().getUpdateUrl());
            }else {
                //内部下载
                if (downloader != null) {
                    // The Downloader exists only after onCreate has taken the inner-download
                    // branch.
                    downloader.down();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init view
        initView();

        // 设置内容布局，显示dialog
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // With isForce true, the back key cannot close the dialog either.
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
        // Re-applies the config now that the views exist; the constructors only stored it, because
        // msgView and updateBtn were still null then.
        setUpdateConfig(updateConfig);
        //非内部下载类型则显示外部链接更新内容
        if (updateConfig.getUpdateType() != UpdateConfig.UPDATE_TYPE_INNER) {
            // Example: with an update type other than UPDATE_TYPE_INNER, no Downloader is created
            // and the button opens the browser instead.
            handleState(STATE_DOWN_UPDATE_OUT);
        }else {
            handleState(STATE_DOWN_INIT);
            initDownloader();
        }
    }

    /**
     * The URL and version are passed both to the constructor and to the setters below, along with
     * the update type. The listener is attached before any down() call, so no callback is missed.
     */
    private void initDownloader() {
        downloader = new Downloader(mContext, getUpdateConfig().getUpdateUrl(), getUpdateConfig().getUpdateVersion());
        //设置下载监听
        downloader.setDownloadListener(new DownloadListener() {
            // Each callback only records data and calls handleState, so the Downloader's callbacks
            // drive the dialog's state.
            @Override
            public void onStart() {
                handleState(STATE_DOWN_START);
            }
            // Percentage example: completeSize 3145728 of apkFileSize 12582912 gives 0.25 × 100 =
            // 25. A zero apkFileSize makes the double division give Infinity, which casts to
            // Integer.MAX_VALUE, or NaN, which casts to 0.
            @Override
            public void onUpdate(long completeSize, long apkFileSize) {
                //进度更新中
                mProgress = (int) ((double) completeSize / ((double) apkFileSize) * 100);
                Logger.d("onUpdate, completeSize:" + completeSize + ",apkFileSize:" + apkFileSize + ",progress:" + mProgress);
                handleState(STATE_DOWNLOADING);
            }

            @Override
            public void onPause() {
                Logger.i("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);
            }

            // mProgress is pinned to 100 before switching to the finish panel, whatever the last
            // onUpdate value was.
            @Override
            public void onComplete() {
                //下载完成
                mProgress = 100;
                Logger.i("Downloader, onComplete()");
                handleState(STATE_DOWN_FINISH);
            }

            @Override
            public void onError() {

            }
        });
        if (downloader != null) {
            downloader.setDownloadUrl(updateConfig.getUpdateUrl());
            downloader.setDownloadVersion(updateConfig.getUpdateVersion());
            downloader.setDownloadType(updateConfig.getUpdateType());
        }
    }

    /**
     * Stores the config exactly as given, possibly null, but reads the text from a default
     * UpdateConfig when it is null. Call it only after onCreate, because setUpdateUrl dereferences
     * updateBtn.
     */
    public void setUpdateConfig(UpdateConfig config) {
        updateConfig = config;
        UpdateConfig newConfig = config;
        if(newConfig == null) {
            newConfig = new UpdateConfig();
        }
        setUpdateMsg(newConfig.getUpdateMsg());
        setUpdateUrl(newConfig.getUpdateUrl());
    }
}

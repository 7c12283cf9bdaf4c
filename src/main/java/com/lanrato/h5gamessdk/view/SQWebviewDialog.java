/*
 * Shows a full-screen dialog hosting a DSBridge DWebView, which pages can call into through JsApi.
 * The dialog has close and minimize buttons. While attached, it forces the SDKAppManager Activity
 * to portrait and sets the static isShowing flag. On detach it restores the earlier orientation
 * and clears the flag. Minimize animates the content shrinking toward the floating ball and then
 * dismisses through the superclass. show resets those animation offsets, so the same instance
 * reappears full size. Close notifies the callback, dismisses, and removes the WebView from
 * PermissionManager's observers.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

import wendu.dsbridge.DWebView;

/**
 * Description: 弹窗式 web 容器，用于承载游戏相关网页
 */
public class SQWebviewDialog extends Dialog implements View.OnClickListener,IWebUrl{
    private static final String TAG = "WebviewDialog";
    /** 是否实际弹窗显示中 */
    public static boolean isShowing = false;

    private View rootView;
    private DWebView webView;
    private TextView titleView;
    private View closeBtn; //右上角关闭按钮

    private DialogDismissCallback dismissListn;
    private View minBtn;
    /**
     * Only read by setForce, where it decides whether the close button is hidden.
     */
    private boolean isForce = false;
    /**
     * Replaced in onAttachedToWindow with the Activity's actual orientation, and restored from
     * there on detach.
     */
    private int originScreen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public SQWebviewDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQWebviewDialog(Context context, int theme) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    /**
     * The callback runs only through pop, the close button; minimizing does not call it.
     */
    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * 重写了super.show
     * 增加了初始化工作
     */
     @Override
    public void show() {
        // super.show runs first because onCreate, which inflates rootView, runs during the first
        // show. Without the reset, a view shrunk by hide would reappear tiny and nearly
        // transparent.
        super.show();
        initRootViewAnimationProp();
     }

    /**
     * 设置弹窗内webview 链接
     * @param url
     */
    public void loadUrl(String url) {
        // A null or empty URL is ignored. Before onCreate, webView is null and the URL is dropped
        // silently.
        Logger.i("webview dialog load url:" + url);
        if(TextUtils.isEmpty(url))
            return;

        if(webView != null) {
            webView.loadUrl(url);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 缩小到悬浮球位置的动画结束后关闭弹窗
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hide() {
        // Restores scale 1 and alpha 1 so the shrink always starts from full size.
        initRootViewAnimationProp();
        //目标圆点大小
        float floatSize = ScreenUtils.dip2px(getContext(),2);
        //目标圆点最终缩放
        float scaleX = (floatSize * 1.0f) / rootView.getWidth();
        float scaleY = (floatSize * 1.0f) / rootView.getHeight();
        //动画终点为悬浮球位置
        float transX,transY;
        if(FloatViewManager.getInstance().getFloatView() == null){
            // 没有悬浮球时缩小到屏幕左侧中部
            transX = -(rootView.getWidth()/2 - 40);
            // Example: width 1080 gives transX = -(540 - 40) = -500, moving the centre from 540 to
            // 40px. A height of 1920 on a 1920px screen gives transY = -(960 - 40 - 960) = 40.
            transY = -(rootView.getHeight()/2 - 40 - ScreenUtils.getScreenHeight(getContext())/2);
        }else {
            // The horizontal side follows the floating ball. transY puts the centre 40px below its
            // y. Example: y = 300 with height 1920 gives -(960 - 40 - 300) = -620, moving the
            // centre from 960 to 340.
            transX = (!FloatViewManager.getInstance().getFloatView().isFloatLeftShow() ? (rootView.getWidth() / 2 - 40) : -(rootView.getWidth() / 2 - 40));
            transY = -(rootView.getHeight() / 2 - 40 - FloatViewManager.getInstance().getFloatView().getFloatPosition()[1]);
        }
        // When the animation ends, the dialog is dismissed rather than hidden. The window then
        // detaches, and onDetachedFromWindow restores the orientation.
        rootView.animate().scaleX(scaleX).scaleY(scaleY).translationX(transX).translationY(transY).alpha(0.1f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                superHide();
            }
        });
    }

    private void initRootViewAnimationProp() {
        // 每次show时，需要还原动画产生的offset
        if(rootView != null) {
            rootView.setScaleX(1);
            rootView.setScaleY(1);
            rootView.setTranslationX(0);
            rootView.setTranslationY(0);
            rootView.setAlpha(1);
        }
    }

    /**
     * The zero decor padding and MATCH_PARENT size make the dialog fill the screen instead of
     * using the theme's inset size.
     */
    private void initView() {
        //去除窗口内边距，全屏显示
        getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
        // 初始rootView
        rootView = LayoutInflater.from(getContext())
                .inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_WEBVIEW")), null, false);

        // 绑定组建ID
        closeBtn = findView("img_dialog_close");
        minBtn = findView("img_dialog_min");
        titleView = (TextView) findView("text_dialog_title");
        webView = (DWebView) findView("webview_dialog");

        // 初始化webview相关设置
        webView.fromFlag = 2;
        webView.setJavascriptInterface(new JsApi(getOwnerActivity(),webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this WebView. Other schemes return false,
                // leaving them to the WebView's default handling.
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e("[webview] onReceivedSslError");
                // Cancelling means a page with a certificate error does not load.
                handler.cancel();
            }
        });

        // 绑定事件监听
        closeBtn.setOnClickListener(this);
        minBtn.setOnClickListener(this);

        // 设置弹框窗口参数
        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves the id by resource name, so it needs rootView already inflated.
     */
    private View findView(String viewName) {
        int id = ResourceMan.getResourceId(rootView.getContext(), viewName);
        return rootView.findViewById(id);
    }

    public void setTitle(String title ) {
        if(titleView != null)
            titleView.setText(title);
    }

    /**
     * The WebView is removed as a PermissionManager observer only on close, not on minimize.
     */
    public void pop() {
        if(dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
        // 删除权限监听
        PermissionManager.getInstance((Activity) SDKAppManager.getInstance().getContext()).deleteObserver(webView);
    }

    /**
     * Exists because inside the animator's anonymous listener, super refers to the adapter rather
     * than this dialog.
     */
    private void superHide(){
        super.dismiss();
    }

    /**
     * The SDK context is cast to Activity, so a non-Activity context throws ClassCastException.
     * The current orientation is recorded before portrait is forced, so detach can restore it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity mActivity = (Activity) SDKAppManager.getInstance().getContext();
        if (mActivity != null) {
            originScreen = mActivity.getRequestedOrientation();
            Logger.i(TAG + " onAttachedToWindow()，origin orientation1: " + originScreen);
            isShowing = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制 WebViewDialog 竖屏显示
            Logger.i(TAG + " onAttachedToWindow()，origin orientation2: " + mActivity.getRequestedOrientation());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG + " onDetachedFromWindow(), reset orientation: " + originScreen);
        isShowing = false;
        Activity mActivity = (Activity) SDKAppManager.getInstance().getContext();
        mActivity.setRequestedOrientation(originScreen); // 恢复原始设置
    }

    @Override
    public void onClick(View v) {
        if(v == closeBtn) {
            pop();
        }else if(v == minBtn){
            //最小化
            hide();
        }
    }

    /**
     * Not cancelable, so the dialog closes only through its close or minimize buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init view
        initView();
        // 设置内容布局，显示dialog
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

    /**
     * Only hides the button; false never shows it again. Before onCreate, closeBtn is null and the
     * call has no visible effect.
     */
    public void setForce(boolean force) {
        isForce = force;
        if(closeBtn != null && isForce) {
            closeBtn.setVisibility(View.GONE);
        }
    }
}

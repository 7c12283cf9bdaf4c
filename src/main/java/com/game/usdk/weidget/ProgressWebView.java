/*
 * Displays pages in a WebView with a thin horizontal progress bar overlaid on top; the bar shows
 * while a page loads and hides when progress reaches 100. On each scroll the bar is moved to the
 * new offset, so it stays at the top of the visible area. The constructor sets up the web settings
 * and installs the view and chrome clients. It also adds a download listener that hands download
 * URLs to an outside app and a JavaScript object exposed as "SdkWeb". setNeedClearHistory arms a
 * one-shot flag that the view client consumes on the next history update.
 */
package com.game.usdk.weidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
    private ProgressBar progressbar;
    private boolean needClearHistory = false;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 进度条控件
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // These AbsoluteLayout params put a 5 px tall bar at (0,0); onScrollChanged casts back to
        // this type, so the bar's params must stay AbsoluteLayout params.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 5, 0, 0));
        addView(progressbar);


        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new WebChromeClient());

        // Color 0 is fully transparent, so whatever lies behind the view shows until the page
        // draws.
        setBackgroundColor(0);

        // web 设置
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);// 是否支持快捷放大看图
        webSettings.setAllowContentAccess(true);//支持content URL
        // LOAD_NO_CACHE makes each page load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess (true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);// 设置使用自适应宽带
        webSettings.setLoadWithOverviewMode(true);//设置文件预览模式
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        /*将Cache的上限扩大为16M*/
        webSettings.setAppCacheMaxSize(16 * 1024 * 1024);
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 加入下载监听
        setDownloadListener(new MyWebViewDownLoadListener());

        // setAllowFileAccessFromFileURLs only exists from API 16 (JELLY_BEAN) on, so older devices
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        setFadingEdgeLength(0);

        // Page scripts reach WebJsObj as window.SdkWeb, and only its @JavascriptInterface methods
        // are callable.
        addJavascriptInterface(new WebJsObj(), "SdkWeb");


    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll offsets become the bar's position; for example, scrolling to t=300 moves the
        // bar to y=300, the top of what is visible, so it does not scroll out of view.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 用以JavaScript交互的Java在代码
     */
    public class WebJsObj {

        @JavascriptInterface
        public void openUrl(final String url) {
        }
    }


    /**
     * Each download request is logged and its URL is opened with ACTION_VIEW, which leaves the
     * transfer to whichever app handles the URL. No FLAG_ACTIVITY_NEW_TASK is set, so the view's
     * context must be one that can start an activity, such as an Activity.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);

        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The flag is reset before clearing, so each setNeedClearHistory(true) clears at most
            // once. Clearing after super has recorded the new entry drops the entries behind the
            // page that just loaded.
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base implementation returns false, so the WebView itself loads every link.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * This inner class shares its simple name with the framework class it extends, and it is the
     * one installed in the constructor.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden, and any lower value shows it again and sets its progress;
            // for example, a new load reporting 40 after an earlier page finished brings the bar
            // back at 40%.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Arms the one-shot history clear; it does not clear now, but on the next
     * doUpdateVisitedHistory callback.
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }
}

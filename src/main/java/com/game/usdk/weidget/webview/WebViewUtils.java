/*
 * Opens a web page inside the SDK by launching GameUSDKWebViewActivity with the URL, title and any
 * extra bundle entries as intent extras. When that activity cannot be resolved from the manifest,
 * it hands the URL to whatever app handles an ACTION_VIEW intent for it.
 */
package com.game.usdk.weidget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * @file WebViewUtils
 * @desc 打开WebView
 */
public class WebViewUtils {

    /**
     * 打开SDK的WebView页面，找不到该Activity时交给系统浏览器打开
     *
     * @param context
     * @param url
     * @param title
     * @param bundle
     */
    public static void startWebView(Context context, String url, String title, Bundle bundle) {
        if(context == null) {
            return;
        }
        // A null or empty URL is dropped silently, as is a null context above, so callers get no
        // signal that nothing opened.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        LoggerU.i("sdk open baseurl="+url);
        Intent intent = new Intent(context, GameUSDKWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title); //用于WebView的Title显示
        if(bundle != null) {
            // The bundle is merged after "url" and "title" are set, so a bundle carrying either
            // key replaces the value passed in.
            intent.putExtras(bundle);
        }
        if(intent.resolveActivity(context.getPackageManager()) == null) {
            LoggerU.e("Unable to find explicit activity class {com.game.usdk.weidget.webview.GameUSDKWebViewActivity}; have you declared this activity in your AndroidManifest.xml?");
            try {
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // The fallback starts from the context held by GameUSDK rather than the caller's;
                // any exception, such as no app handling the URI, is only printed.
                GameUSDK.getInstance().getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        context.startActivity(intent);
    }
}

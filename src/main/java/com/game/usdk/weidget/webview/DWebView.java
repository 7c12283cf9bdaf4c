package com.game.usdk.weidget.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带 JS 桥的 WebView：即 wendu.dsbridge.DWebView（页面通过 window._dsbridge 调用 JsApi 的方法）
 */
public class DWebView extends wendu.dsbridge.DWebView {

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

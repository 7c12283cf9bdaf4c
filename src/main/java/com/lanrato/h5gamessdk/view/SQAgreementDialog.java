/*
 * A BaseDialog that shows agreement pages in a DWebView under two tabs, privacy policy (flag 1)
 * and registration agreement (flag 2), loading each page's URL from
 * AgreementManager.getUserAgreementUrl. Views are inflated only in onCreate, so setForce called
 * before the first show just stores the flag, and onCreate applies it. The close button reports
 * onCancel and dismisses. The confirm button reports onConform, dismisses and marks the agreement
 * as checked in AgreementManager. Back presses and outside touches do not close the dialog.
 */
package com.lanrato.h5gamessdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lanrato.h5gamessdk.activity.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import wendu.dsbridge.DWebView;

public class SQAgreementDialog extends BaseDialog implements View.OnClickListener, IWebUrl {

    private final static String TAG = "SQAgreementDialog";
    public static boolean isShowing = false;

    private View rootView;
    private DialogDismissCallback dismissListn;
    /**
     * When true, the close button is hidden, so the user can only leave through the confirm
     * button.
     */
    private boolean isForce = false;
    private DWebView webView;
    private Button conformBtn;
    private View closeBtn;
    private String userAgreementUrl;
    private View yszcLayout, zcxyLayout;
    private View yszcIndexView, zcxyIndexView;
    /**
     * Starts at 1, so tapping the privacy tab does nothing until the other tab has been chosen.
     */
    public int fromSDKFlag = 1;//fromSDKFlag 1代表隐私政策 2代表注册协议

    public SQAgreementDialog(Context context) {
        super(context, ResourceMan.getStyleId(context,SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQAgreementDialog(Context context, int fromFlag) {
        super(context, ResourceMan.getStyleId(context,SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    /**
     * Resolves the id by name against rootView's context, so it works only after initView has
     * inflated rootView.
     */
    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), id));
    }

    private void initView() {
        // Inflated without a parent; onCreate then makes it the content view.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(),SDKAppManager.getInstance().getResName("SDK_DIALOG_AGREENMENT")), null, false);
        closeBtn = findView("img_dialog_close");
        conformBtn = (Button) findView("btn_ok");
        webView = (DWebView) findView("webview_dialog");
        webView.fromFlag = 2;
        yszcLayout = findView("layout_agreement_switch_nav_index_yszc");
        zcxyLayout = findView("layout_agreement_switch_nav_index_zcxy");
        yszcIndexView = findView("view_agreement_switch_nav_index_yszc");
        zcxyIndexView = findView("view_agreement_switch_nav_index_zcxy");
        webView.setJavascriptInterface(new JsApi(getOwnerActivity(), webView));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e("[webview] onReceivedSslError");
                // 证书错误时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links open inside this same WebView. Other schemes return false
                // and are left to the WebView's default handling.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

        });
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        yszcLayout.setOnClickListener(this);
        zcxyLayout.setOnClickListener(this);
        conformBtn.setOnClickListener(this);
    }

    /**
     * The listener runs before the dismiss, and both run before the agreement is marked as
     * checked.
     */
    private void onConform() {
        if (dismissListn != null) {
            dismissListn.onConform();
        }
        dismiss();
        AgreementManager.getInstance().setAgreementChecked(true);
    }

    public View getRootView() {
        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void hide() {
        // Calling hide() fully dismisses the dialog rather than only hiding its window.
        super.dismiss();
    }

    /**
     * The URL is logged first. A null or empty URL, or a call made before onCreate has created
     * webView, loads nothing.
     */
    public void loadUrl(String url) {
        Logger.i("webview dialog load url:" + url);
        if (!TextUtils.isEmpty(url)) {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    public void onCancel() {
        if (dismissListn != null) {
            dismissListn.onCancel();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            onCancel();
        } else if (v == yszcLayout) {
            // Tapping the tab that is already active returns without reloading.
            if (fromSDKFlag == 1) return;
            fromSDKFlag = 1;
            yszcIndexView.setVisibility(View.VISIBLE);
            zcxyIndexView.setVisibility(View.INVISIBLE);
            // The two index views show which tab is active, and the page for the new flag is
            // loaded.
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(fromSDKFlag));
        } else if (v == zcxyLayout) {
            if (fromSDKFlag == 2) return;
            fromSDKFlag = 2;
            yszcIndexView.setVisibility(View.INVISIBLE);
            zcxyIndexView.setVisibility(View.VISIBLE);
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(fromSDKFlag));
        } else if (v == conformBtn) {
            onConform();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Back presses cannot cancel the dialog; together with no outside-touch cancel, only the
        // buttons close it.
        setCancelable(false);
        // Applies a force flag that was set before the views existed.
        setForce(isForce);
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * Passing false only stores the flag; it never shows the close button again.
     */
    public void setForce(boolean force) {
        this.isForce = force;
        // Only hides the close button when the view already exists; onCreate applies a value set
        // before it. Passing false never shows the button again.
        if (isForce) {
            if (closeBtn != null) {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface DialogDismissCallback {
        void onConform();

        void onCancel();
    }
}

/*
 * Shows a web page inside a dialog whose content is a BaseCommonWebView, and dismisses the dialog
 * when that view reports it was closed. Each setter stores its option in a field, and also
 * forwards it at once if the view already exists. onCreate builds the view and replays the stored
 * options, so options set before show() are kept. The view does not exist until onCreate runs, so
 * load and getRootView only work after the dialog has been shown.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKWebviewDialog extends Dialog {
    private String msg;
    private String title;
    private String btnTitle;
    private String showAgainTips;
    private boolean isCheck;
    /**
     * Both flags start true, so the back and close buttons show unless a setter turns them off.
     */
    private boolean isBackAvailable = true;
    private boolean isCloseVisible = true;
    private TextView titleView;
    private BaseCommonWebView rootView;

    public GameUSDKWebviewDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKWebviewDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Called only from onCreate, so rootView stays null until the dialog is first shown.
     */
    private void initView() {
        rootView = new BaseCommonWebView(getContext());
        rootView.setWebViewCloseCallBack(new BaseCommonWebView.WebViewCloseCallBack() {
            @Override
            public void onClosed() {
                // Closing from inside the web view is the normal way this dialog ends, because
                // cancelling is disabled in onCreate.
                dismiss();
            }
        });
    }

    /**
     * Returns null before onCreate has run.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * A URL passed before onCreate is dropped rather than queued, so call this after show().
     */
    public void load(String url) {
        if (rootView != null) {
            rootView.load(url);
        }
    }

    /**
     * super is not called, so back never cancels the dialog; when back is disabled the press is
     * simply ignored.
     */
    @Override
    public void onBackPressed() {
        if (rootView != null && isBackAvailable) {
            rootView.back();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // What was set before show() applies to the view made here.
        if (btnTitle != null) {
            // Only a non-null button title is forwarded, so without a setBtnTitle call the view's
            // button text is left untouched, whereas title and tips below are passed even when
            // null.
            rootView.setBtnTitle(btnTitle);
        }
        rootView.setTitle(title);
        rootView.setShowAgainTips(showAgainTips);
        rootView.setIsCheck(isCheck);
        rootView.setBackButtonVisible(isBackAvailable);
        rootView.setCloseButtonVisible(isCloseVisible);
        setContentView(rootView);
        // With both flags false, touches outside and cancel requests leave the dialog open, so
        // only the close callback or a direct dismiss() ends it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Every setter follows the same pattern: store the value for onCreate, then forward it now if
     * the view exists, so calls made before or after show() both take effect.
     */
    public void setBackButtonVisible(boolean isBackAvailable) {
        this.isBackAvailable = isBackAvailable;
        if (rootView != null) {
            rootView.setBackButtonVisible(isBackAvailable);
        }
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
        if (rootView != null) {
            rootView.setBtnTitle(btnTitle);
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        this.isCloseVisible = visible;
        if (rootView != null) {
            rootView.setCloseButtonVisible(visible);
        }
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
        if (rootView != null) {
            rootView.setIsCheck(isCheck);
        }
    }

    public void setShowAgainTips(String showAgainTips) {
        this.showAgainTips = showAgainTips;
        if (rootView != null) {
            rootView.setShowAgainTips(showAgainTips);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (rootView != null) {
            rootView.setTitle(title);
        }
    }
}

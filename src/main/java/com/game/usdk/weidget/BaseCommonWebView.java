/*
 * A layout-inflated web page container with a title, back and close buttons, an OK button and an
 * optional "don't show again" checkbox row. initView looks up each child by resource name in the
 * gus_webview_common layout and sends their clicks to onClick. Closing destroys the embedded
 * ProgressWebView and notifies the registered WebViewCloseCallBack. When the checkbox row is
 * visible and ticked, closing also stores a flag through DBUtil. The OK button and a back press
 * with no web history both reach that close path via performClick.
 */
package com.game.usdk.weidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class BaseCommonWebView extends LinearLayout implements View.OnClickListener {


    private ProgressWebView progressWebView;
    private View backBtn;
    private View closeBtn;
    private Button okBtn;
    private View showAgainTipsView;
    private CheckBox showAgainCheckBox;
    private TextView showAgainTipsTextView;
    private TextView titleView;
    private String showAgainTips;
    private String btnTitle;
    private String title;
    private boolean isCheck;

    public BaseCommonWebView(Context context) {
        super(context);
        // Every constructor inflates the same layout, so the view fields are looked up before any
        // setter can run.
        initView(context);
    }

    public BaseCommonWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCommonWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void checkWebviewCanBack() {
        if (!progressWebView.canGoBack()) {
            backBtn.setVisibility(INVISIBLE);
        } else {
            backBtn.setVisibility(VISIBLE);
        }
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_webview_common"), this);
        progressWebView = (ProgressWebView) findViewById(ResUtil.view(getContext(), "webview_common"));
        backBtn = findViewById(ResUtil.view(getContext(), "img_webview_back"));
        closeBtn = findViewById(ResUtil.view(getContext(), "img_webview_close"));
        okBtn = (Button) findViewById(ResUtil.view(getContext(), "btn_ok"));
        titleView = (TextView) findViewById(ResUtil.view(getContext(), "text_webview_title"));
        showAgainTipsView = findViewById(ResUtil.view(getContext(), "layout_show_again_tips"));
        showAgainCheckBox = (CheckBox) findViewById(ResUtil.view(getContext(), "checkbox_show_again"));
        showAgainTipsTextView = (TextView) findViewById(ResUtil.view(getContext(), "text_show_again_tips"));

        // These four views share one listener, and onClick tells them apart by identity.
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        showAgainTipsView.setOnClickListener(this);
    }

    /**
     * Walks the web history before closing. For example, after loading page A and navigating to B
     * and then C, two calls go back and the third reaches the close path.
     */
    public void back() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            closeBtn.performClick();
        }
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    public void load(String url) {
        if (progressWebView != null) {
            progressWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            back();
        } else if (v == closeBtn) {
            if (progressWebView != null) {
                // The callback is reached only inside this non-null check, and it runs after the
                // WebView is destroyed, so the listener must not use the page.
                progressWebView.destroy();
                if (callback != null) {
                    callback.onClosed();
                }
            }

            // 检查checkBox是否打钩
            if (showAgainTipsView.getVisibility() == View.VISIBLE
                    && showAgainCheckBox.isChecked()) {
                //记录不再展示标识位
                try {
                    // Written only when the tips row is visible and ticked, so a tick left over
                    // after setShowAgainTips hid the row is ignored. A storage exception is
                    // printed, and the close has already happened.
                    DBUtil.setBoolean(getContext(), "db_usdk_game", "key_dont_show_agreement_again", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == okBtn) {
            // OK reuses the close handler, so both buttons destroy the page, notify the callback
            // and store the flag the same way.
            closeBtn.performClick();
        } else if (v == showAgainTipsView) {
            // Tapping anywhere on the tips row toggles the checkbox, not only the box itself.
            showAgainCheckBox.setChecked(!showAgainCheckBox.isChecked());
        }
    }


    public void setBackButtonVisible(boolean visible) {
        if (backBtn != null) {
            backBtn.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
        if (okBtn != null) {
            okBtn.setText(btnTitle);
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        if (closeBtn != null) {
            closeBtn.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
        if(showAgainCheckBox != null){
            showAgainCheckBox.setChecked(isCheck);
        }
    }

    /**
     * A null or empty tip hides the whole row, which also stops the close path from storing the
     * flag. The row is also hidden if its text view was not found.
     */
    public void setShowAgainTips(String showAgainTips) {
        this.showAgainTips = showAgainTips;
        if(showAgainTipsTextView != null && showAgainTipsView != null){
            if (TextUtils.isEmpty(showAgainTips)) {
                showAgainTipsView.setVisibility(GONE);
            } else {
                showAgainTipsView.setVisibility(VISIBLE);
                showAgainTipsTextView.setText(showAgainTips);
            }
        }else if(showAgainTipsView != null){
            showAgainTipsView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if(titleView != null){
            titleView.setText(title);
        }
    }
    
    private WebViewCloseCallBack callback;
    
    public void setWebViewCloseCallBack(WebViewCloseCallBack callback) {
        this.callback = callback;
    }
    
    
    public interface WebViewCloseCallBack {
        void onClosed();
    }
}

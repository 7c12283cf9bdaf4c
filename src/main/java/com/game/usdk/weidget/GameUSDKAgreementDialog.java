/*
 * Shows a non-cancelable agreement dialog whose description gets two clickable spans. The spans
 * open the user-agreement and privacy-policy URLs from AntiAddictionManager in a web view. mState
 * drives a two-step exit: the first exit press switches to a confirm state with a warning title
 * and text, and a second press ends the process. Pressing OK in either state stores an accepted
 * flag in DBUtil, calls the AgreementDialogCallback and dismisses. Views exist only after
 * onCreate, so setTitle and setDesc called before the dialog is shown do nothing.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKAgreementDialog extends Dialog implements View.OnClickListener {

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_CONFIRM = 1;

    /**
     * Kept separately from getContext() and used to launch the link web views.
     */
    private Context context;

    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView descText;
    private Button okView;
    private Button exitView;

    private AgreementDialogCallback agreementDialogListn;
    private int mState = STATE_DEFAULT;

    public GameUSDKAgreementDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKAgreementDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }


    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(context, res));
    }


    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_agreement"), null, false);

        titleText = (TextView) findView("text_agreement_title");
        descText = (TextView) findView("text_agreement_desc");
        okView = (Button) findView("btn_ok");
        exitView = (Button) findView("btn_exit");


        okView.setOnClickListener(this);
        exitView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // STATE_DEFAULT changes nothing visible. The title and description stay as the layout
        // defines them, and setAgreementTextLink then reads that layout text.
        setState(STATE_DEFAULT);

        setAgreementTextLink(descText);
    }

    private void pop() {
        // The accepted flag is written before onConfirm is called and before the dialog closes.
        DBUtil.setBoolean(getContext(), "db_usdk_game", "key_sp_agreement_ok", true);
        if (agreementDialogListn != null) {
            agreementDialogListn.onConfirm();
        }
        dismiss();
    }

    /**
     * 设置协议文本链接
     *
     * @param tv
     */
    private void setAgreementTextLink(TextView tv) {
        //弹框显示和超链接部分，自行修改文字，不能缺少超链接部分
        if (tv == null || TextUtils.isEmpty(tv.getText().toString())) {
            return;
        }
        // Each marker is found with lastIndexOf, so if a marker appears twice only its last
        // occurrence becomes a link. A missing marker gives -1, which setSpan rejects, so the text
        // must contain both markers.
        String tempStr = tv.getText().toString();
        SpannableString spannableString = new SpannableString(tempStr);
        // Opens the URL that getUserAgreementUrl returns for argument 2. Any exception from the
        // lookup or the launch is printed, and the tap does nothing else.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    String url = AntiAddictionManager.getInstance().getUserAgreementUrl(2);
                    WebViewUtils.startWebView(context, url, "", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#E73C40"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanYinSi = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "";
                try {
                    url = AntiAddictionManager.getInstance().getUserAgreementUrl(1);
                    WebViewUtils.startWebView(context, url, "", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#E73C40"));
                ds.setUnderlineText(false);
            }
        };

        // 设置跳转路径
        spannableString.setSpan(clickableSpan,
                tempStr.lastIndexOf("《用户协议》"),
                tempStr.lastIndexOf("《用户协议》")
                        + "《用户协议》".length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Worked example: in "请阅读《用户协议》和《隐私政策》", the six-character 《用户协议》 starts at index 3, so
        // the first span covers 3 to 9. 《隐私政策》 starts at index 10, so the second span covers 10 to
        // 16.
        spannableString.setSpan(clickableSpanYinSi,
                tempStr.lastIndexOf("《隐私政策》"),
                tempStr.lastIndexOf("《隐私政策》")
                        + "《隐私政策》".length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
        //设置可点击
        tv.setLinksClickable(true);
        // LinkMovementMethod routes touches to the spans; without it they would draw but not
        // respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setState(int state) {
        this.mState = state;
        if (mState == STATE_CONFIRM) {
            // Replacing the description with plain text also removes both link spans, because
            // setAgreementTextLink is not run again.
            setTitle("温馨提示");
            setDesc("若您选择不同意协议，我们将无法为您提供游戏服务。");
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            pop();
        } else if (v == exitView) {
            if (mState == STATE_CONFIRM) {
                // Ends the whole process with status 0, without calling the callback or
                // dismissing.
                System.exit(0);
            } else {
                //设置状态
                setState(STATE_CONFIRM);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setAgreementDialogListn(AgreementDialogCallback agreementDialogListn) {
        this.agreementDialogListn = agreementDialogListn;
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }


    public interface AgreementDialogCallback {
        /**
         * 同意协议
         */
        void onConfirm();
    }
}

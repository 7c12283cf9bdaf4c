/*
 * Asks for an activation code in a dialog that cannot be cancelled. The confirm button sends the
 * typed code for the given uid to LoginManager.checkCdkey. On failure the returned message is
 * shown; on success the activation listener is called and the dialog closes. The change-account
 * button instead sets UserInformation's login flag to true, fetches the callback stored under key
 * 6 in CallbackManager, and logs out through a new SQGamesSDKImpl before closing.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.AllCapTransformationMethod;
import com.gamesdk.baselibs.utils.ResourceMan;

public class CdkeyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Passed unchanged to checkCdkey with each submitted code.
     */
    private String uid;

    private View clearCdkeyContentButton;
    private EditText cdkeyContentView;
    private View confirmButton;
    private TextView tipsView;
    private View changeAccountButton;

    public interface OnCdkeyActivateListener {
        void onActivated();
    }

    private OnCdkeyActivateListener onCdkeyActivateListener;
    private LogoView logoImg;

    public CdkeyDialog(@NonNull Context context, String uid) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.uid = uid;
    }

    private View findView(String id) {
        return findViewById(ResourceMan.getResourceId(getContext(), id));
    }

    /**
     * Returns this so it can be chained onto the constructor. It must be set before a check
     * succeeds, since onSuccess calls it directly.
     */
    public CdkeyDialog setOnCdkeyActivateListener(OnCdkeyActivateListener onCdkeyActivateListener) {
        this.onCdkeyActivateListener = onCdkeyActivateListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout-id overload of BaseDialog applies the fixed 320dp width; views can only be
        // looked up by name after this call.
        setContentView(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_CDKEY")));

        //初始化视图控件
        logoImg = (LogoView) findView("iv_sdk_logo");
        cdkeyContentView = (EditText) findView("cdkey_content");
        clearCdkeyContentButton = findView("iv_clean");
        tipsView = (TextView) findView("tips");
        confirmButton = findView("confirm");
        changeAccountButton = findView("change_account");


        //设置视图事件监听
        clearCdkeyContentButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);

        //将输入的字母，都设置为大写
        cdkeyContentView.setTransformationMethod(AllCapTransformationMethod.newInstance());
        logoImg.setVisibility(AccountManager.getInstance().isShowLogo()?View.VISIBLE:View.GONE);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }


    @Override
    public void onClick(View v) {
        if (v == clearCdkeyContentButton) {
            cdkeyContentView.setText("");
        } else if (v == confirmButton) {
            checkCdkey();
        } else if (v == changeAccountButton) {
            //切换账户
            UserInformation.getInstance().setLogin(true);
            //取出切换账号回调，执行登出
            BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
            SQGamesSDKImpl inst = new SQGamesSDKImpl();
            // The SDK-wide context is cast to Activity, so it must be an Activity when this runs.
            inst.sdkLogout((Activity) SDKAppManager.getInstance().getContext(),callback);

            dismiss();
        }
    }


    /**
     * 这里处理CDK验证接口返回数据
     */
    private void checkCdkey() {
        // The text is read as typed: the upper-case transformation set in onCreate only changes
        // the display, so lower-case input is sent unchanged.
        String cdkey = cdkeyContentView.getText().toString();
        LoginManager.getInstance().checkCdkey(uid, cdkey, new BaseGameSDKCallback() {
            @Override
            public void onFailure(int resultCode, String msg) {
                // Shows the failure message in the tips view and keeps the dialog open for another
                // try.
                tipsView.setText(msg);
            }

            @Override
            public void onSuccess(int resultCode, Bundle data) {
                onCdkeyActivateListener.onActivated();
                dismiss();
            }

        });
    }
}

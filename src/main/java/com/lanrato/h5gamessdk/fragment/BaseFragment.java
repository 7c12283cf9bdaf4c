/*
 * Serves as the base screen for the SDK's login dialog fragments. It inflates the layout named by
 * the LAYOUT_NAME argument once, at a fixed width of 320dp, and wires the shared password-eye and
 * logo views. onCreate creates a LoginPresenter that the go*View helpers use to switch screens.
 * Subclasses override init, initView and onClick: init runs inside onCreate before the presenter
 * is assigned, and initView runs on every onCreateView once the content view exists. Helpers
 * toggle password masking, keep a clear button's visibility in step with an EditText's text, and
 * send the keyboard's Done action to a callback after hiding the keyboard.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.view.LogoView;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

public class BaseFragment extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Bundle key for the layout resource name; onCreateView reads it through getArguments, so each
     * fragment must be created with arguments that contain it.
     */
    public static final String LAYOUT_NAME = "LAYOUT_NAME";
    protected ImageView iv_pwd_eye;
    protected ImageView cleanBtn;
    /**
     * Cached inflated root, kept so that a later onCreateView returns the same view instead of
     * inflating again.
     */
    protected View mContentView;
    /**
     * Assigned in onCreate; goNormalView, goPhoneView and goNormalRegView dereference it, so they
     * need onCreate to have run first.
     */
    public LoginPresenter loginBasePresenter;
    protected LogoView iv_sdk_logo;


    /*
     * 初始化成员变量
     * */
    public void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls reuse the cached root, but
        // initView still runs each time so lookups and listeners are bound again.
        if (mContentView == null) {
            mContentView = inflater.inflate(ResourceMan.getLayoutId(getActivity(), getArguments().getString(LAYOUT_NAME)), container, false);
            // Converts 320dp to pixels for the current density, e.g. density 2.0 gives 640 pixels,
            // and the int cast drops any fraction.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                        inflater.getContext().getResources().getDisplayMetrics());
            mContentView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        initView();
        return mContentView;
    }

    /*初始化控件*/
    public void initView() {
        ((SDKLoginActivity) getActivity()).hideCloseIcon();

        // Optional view: layouts without it yield null, and then no listener is set and
        // changePwdDisplayState does nothing.
        iv_pwd_eye = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_pwd_eye"));
        if (iv_pwd_eye != null) {
            iv_pwd_eye.setOnClickListener(this);
        }

        iv_sdk_logo = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_sdk_logo"));
        if (iv_sdk_logo != null) {
            // The logo's visibility follows the AccountManager setting each time the view is
            // bound.
            iv_sdk_logo.setVisibility(AccountManager.getInstance().isShowLogo() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before loginBasePresenter is assigned, so an overriding init must not use that
        // field.
        init();
        loginBasePresenter = new LoginPresenterImpl();
    }

    public void onClick(View v) {

    }

    /**
     * The TextWatcher callbacks are empty defaults for subclasses to override.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 请求获取焦点
     *
     * @param editText
     */
    public void requestFocus(final EditText editText) {
        // A null EditText is ignored.
        if (editText != null) {
            editText.setFocusable(true);
            editText.requestFocus();
        }
    }

    /**
     * 密码显示状态设置（包含：设置布局资源、设置光标位置）
     *
     * @param editText 输入密码EditText
     * @param isOpened 是否开密码显示
     */
    public void changePwdDisplayState(EditText editText, boolean isOpened) {
        // Needs both the EditText and the eye icon. false masks the text and shows the off icon;
        // true shows plain text with the on icon. Both branches put the cursor at the end, e.g.
        // index 3 for "abc".
        if (editText != null && iv_pwd_eye != null) {
            if (!isOpened) {
                iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_ICON_EYE_OFF")));
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setSelection(editText.getText().toString().length());
            } else {
                iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_ICON_EYE_ON")));
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }

    /**
     * 注册EditText 只适用于EditText 右侧只有一个控制显示/隐藏的情况 右侧如有有多个控件则不适用
     *
     * @param editText 目标EditText
     */
    public void registerCleanEditText(EditText editText) {
        // Uses the default clear-button id name "iv_clean".
        registerCleanEditText(editText, "iv_clean");
    }

    /**
     * 注册EditText
     *
     * @param editText    目标EditText
     * @param cleanResStr 右侧按钮资源ID的字符串标识
     */
    public void registerCleanEditText(final EditText editText, final String cleanResStr) {
        if (editText != null) {
            if (!TextUtils.isEmpty(cleanResStr)) {
                // This local shadows the cleanBtn field, so the field is never set here.
                final View cleanBtn = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), cleanResStr));
                if (cleanBtn != null) {
                    // Sets the initial visibility from the current text: hidden when empty,
                    // visible otherwise.
                    if (editText.getText().toString().length() > 0) {
                        cleanBtn.setVisibility(View.VISIBLE);
                    } else {
                        cleanBtn.setVisibility(View.GONE);
                    }

                    cleanBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.i("cleanResStr:" + cleanResStr + ",click!");
                            // Reads the text before clearing it so that cleanDone receives the
                            // removed string, e.g. "abc".
                            String temStr = editText.getText().toString();
                            if (editText != null) {
                                editText.setText("");
                            }
                            cleanDone(temStr);
                        }
                    });

                    // Keeps the button's visibility in step with later edits to the text.
                    com.gamesdk.baselibs.utils.TextUtils.addInputTextWatcher(editText, new com.gamesdk.baselibs.utils.TextUtils.Callback() {
                        @Override
                        public void callback() {
                            if (editText.getText().toString().length() > 0) {
                                cleanBtn.setVisibility(View.VISIBLE);
                            } else {
                                cleanBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                // An empty id name is only logged; a null EditText is skipped without logging.
                Logger.e("registerCleanEditText fail! cleanResStr is NULL!");
            }
        }
    }

    /**
     * 清除某个输入框中的文字回调
     *
     * @param cacheStr 清除的文本
     */
    protected void cleanDone(String cacheStr) {

    }

    /**
     * 注册软键盘中的确认事件
     *
     * @param target
     */
    public void registerSoftInputDoneEvent(EditText target, final SoftInputDoneEvent softInputDoneEvent) {
        // If either argument is null, no listener is installed.
        if (target != null && softInputDoneEvent != null) {
            target.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only IME_ACTION_DONE is consumed; any other action returns false so the
                    // default handling still happens.
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE: {
                            // A failure while hiding the keyboard is printed and swallowed, so
                            // doneEvent still runs.
                            try {
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                assert imm != null;
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            softInputDoneEvent.doneEvent();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    interface SoftInputDoneEvent {
        void doneEvent();
    }

    public void goNormalView() {
        // Both extra arguments are null here; no callback is passed.
        loginBasePresenter.normalLogin(getActivity(), null, null);
    }

    public void goPhoneView() {
        loginBasePresenter.phoneLogin(getActivity(), null, null);
    }

    public void goNormalRegView() {
        loginBasePresenter.normalReg(getActivity(), null, null);
    }
}

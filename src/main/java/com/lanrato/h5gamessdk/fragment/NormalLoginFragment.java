/*
 * Runs the SDK login screen in two modes, account with password and phone with SMS code, switched
 * by tabs, and the static currentLoginType picks both the visible panel and the request the action
 * button sends. initView binds every view, fills the fields from saved accounts through
 * initAccountData and then restores the last tab through switchLoginTypeView. The saved-account
 * dropdown is built lazily on first use, and its height follows accountInfo through
 * updatePopupWindowHeight. In phone mode a tap on the count-down view passes through getVerifyCode
 * and sendSMSRequest, which starts the countdown and may show a hint naming the protected phone;
 * executePhoneReq then logs in, saves the phone and finishes the activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountListAdapter;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.DisplayUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.SoftKeyBordUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NormalLoginFragment extends BaseUserFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "NormalLoginFragment";

    /**
     * Static, so it outlives this fragment; switchLoginTypeView prefers it over the saved
     * KEY_LOGIN_PHONE when filling the phone field.
     */
    public static String phoneNum;

    public static int LOGIN_TYPE_ACCOUNT = 1;
    public static int LOGIN_TYPE_PHONE = 2;

    /**
     * Static, so the tab last chosen is shown again when a new instance of this fragment runs
     * initView in the same process; switchLoginTypeView also writes it to KEY_LOGIN_TYPE.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;

    // 记录 手机号登录 隐私手机号 提示
    public String showPhoneNum = "";

    /**
     * The same list object is handed to the account list adapter in initPopWindow and edited in
     * place by its delete callback, so positions in the popup and in this list line up.
     */
    protected List<Account> accountInfo = new ArrayList<Account>();

    /**
     * Stays null until the first showAccountListPop; updatePopupWindowHeight returns early while
     * it is null.
     */
    protected PopupWindow aListViewPopupWindow;

    private View tv_go_forget_pwd; // 找回密码
    private View tv_go_guest_login; // 游客登录
    private View tv_go_reg_account; // 注册账号
    private CheckBox ckb_user_agreement;
    private TextView tv_register_service; // 服务协议
    protected ImageView iv_account_list; // 账号列表
    private View view_login_switch_nav_index_account; // 账号登录导航，下标
    private View view_login_switch_nav_index_phone; // 手机登录导航，下标
    private View layout_login_switch_nav_index_account; // 账号登录导航
    private View layout_login_switch_nav_index_phone; // 手机登录导航
    private View layout_login_switch_nav; // 登录方式切换父布局
    private View layout_login_account; // 账号登录的父布局
    private View layout_login_phone; // 手机登录的父布局
    private View layout_reg_register_service; // 手机登录协议
    private View layout_login_user_account_ext; // 账号登录的视图协议等

    private EditText et_phone; // 手机号
    private EditText et_code; // 验证码
    private CountDownView count_down_view; // 发送验证码

    /**
     * In dip and converted to pixels in updatePopupWindowHeight; the PopupWindow constructor gets
     * it as a raw height, which that update then replaces.
     */
    protected int ACCOUNT_LISTITEM_HEIGHT = 39; // 账号列表item默认高度，单位dip

    private TextView tv_phone_login_nosame_tips; // 手机登录的标签是否一致判断提示

    private boolean isPwdDisplay = true;

    @Override
    public void init() {
        super.init();
    }

    /**
     * Reloads saved accounts and puts the first one into the fields. The list icon appears only
     * with two or more accounts, matching showAccountListPop, which will not open the popup for
     * fewer.
     */
    protected void initAccountData() {
        accountInfo = AccountManager.getInstance().getAccountsList(getActivity());
        int accountSize = accountInfo.size();

        if (accountSize > 1) {
            iv_account_list.setVisibility(View.VISIBLE);
        } else {
            iv_account_list.setVisibility(View.GONE);
        }
        if (accountSize > 0) {
            // 账号
            et_login.setText(accountInfo.get(0).getName());

            // 密码
            et_login_pwd.setText(accountInfo.get(0).getPwd());
            // Moves the cursor to the end of the name, for example to position 3 for "abc", so
            // typing continues after it.
            et_login.setSelection(accountInfo.get(0).getName().length());

            // A saved password is always shown masked, whatever the eye toggle last showed; the
            // next tap on the eye shows it.
            isPwdDisplay = false;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        }
    }

    /**
     * Builds the dropdown once: the inflated layout becomes the content, list rows feed
     * onItemClick, and the height is set by updatePopupWindowHeight at the end.
     */
    protected void initPopWindow() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popAccountView = inflater
            .inflate(ResourceMan.getLayoutId(getActivity(), SDKAppManager.getInstance().getResName("SDK_POP_ACCOUNT_LIST")), null);
        ListView aListView = popAccountView.findViewById(ResourceMan.getResourceId(getActivity(), "lvAccountList"));
        aListView.setAdapter(new AccountListAdapter(getActivity(), accountInfo, new AccountListAdapter.Callback() {
            @Override
            public void delete(int position) {
                // Clears the fields when the deleted name is the one shown, removes the account
                // from storage and the list, resizes the popup, and with one or fewer accounts
                // left closes it, hides the icon and shows the first remaining entry.
                if (accountInfo != null && accountInfo.size() > 0) {
                    Logger.d("del account:" + accountInfo.get(position).getName());
                    // 如果删除的账号和登录界面显示的账号一致，就清掉
                    String account = et_login.getText().toString().trim();
                    if (accountInfo.get(position).getName().equals(account)) {
                        Logger.i("检测到删除的和显示的帐号一致：" + account);
                        et_login.setText("");
                        et_login_pwd.setText("");
                    }
                    // Must run before accountInfo.remove, because it reads the Account still at
                    // this position.
                    AccountManager.getInstance().removeAccount(getContext(), accountInfo.get(position));
                    accountInfo.remove(position);

                    if (aListViewPopupWindow != null) {
                        updatePopupWindowHeight();
                    }
                    if (accountInfo.size() > 1) {
                        iv_account_list.setVisibility(View.VISIBLE);
                    } else {
                        if (aListViewPopupWindow != null) {
                            aListViewPopupWindow.dismiss();
                        }
                        iv_account_list.setVisibility(View.GONE);
                        // 聚焦到第一条记录
                        et_login.setText(accountInfo.get(0).name);
                        et_login_pwd.setText(accountInfo.get(0).pwd);
                    }
                }
            }

            @Override
            public void empty() {
                et_login.setText("");
                et_login_pwd.setText("");
                aListViewPopupWindow.dismiss();
            }
        }));
        aListView.setOnItemClickListener(this);

        // Matches the popup width to the input row that holds et_login; the height passed here is
        // replaced by updatePopupWindowHeight below.
        aListViewPopupWindow = new PopupWindow(aListView, ((View)et_login.getParent()).getWidth(), ACCOUNT_LISTITEM_HEIGHT, true);
        // The inflated layout, which holds the list view, replaces the list view given to the
        // constructor as the content.
        aListViewPopupWindow.setContentView(popAccountView);
        aListViewPopupWindow.setTouchable(true);
        // A non-null background lets the popup close on touches outside it.
        aListViewPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        aListViewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (et_login != null) {
                    et_login.setEnabled(true);
                    iv_account_list.setSelected(false);
                }

            }
        });
        updatePopupWindowHeight();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        tv_go_forget_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_find_pwd"));
        tv_go_forget_pwd.setOnClickListener(this);

        tv_go_guest_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_guest_login"));
        tv_go_guest_login.setOnClickListener(this);

        ckb_user_agreement = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
        // The box starts ticked when the logo is not shown or the agreement was already accepted;
        // the ternary only yields that same boolean.
        boolean isChecked = !AccountManager.getInstance().isShowLogo() || AgreementManager.getInstance().isAgreementChecked() ? true : false;
        ckb_user_agreement.setChecked(isChecked);

        tv_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);

        tv_go_reg_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_reg_account"));
        tv_go_reg_account.setOnClickListener(this);
        btn_user_action = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
        iv_account_list = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_list"));
        iv_account_list.setOnClickListener(this);
        iv_account_list.setSelected(false);

        layout_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_account"));
        layout_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_phone"));
        layout_login_switch_nav = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav"));

        layout_reg_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_reg_register_service"));
        layout_login_user_account_ext = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_user_account_ext"));

        layout_login_switch_nav_index_account.setOnClickListener(this);
        layout_login_switch_nav_index_phone.setOnClickListener(this);

        et_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));
        et_code = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone_code"));

        count_down_view = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);

        view_login_switch_nav_index_account =
            mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_account"));
        view_login_switch_nav_index_phone =
            mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_phone"));

        layout_login_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_account"));
        layout_login_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_phone"));

        tv_phone_login_nosame_tips = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_login_nosame_tips"));
        tv_phone_login_nosame_tips.setVisibility(View.INVISIBLE);
        initAccountData();
        // The keyboard Done key on the password or code field acts like a tap on the action
        // button, so it goes through the same checks.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {

            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        registerSoftInputDoneEvent(et_code, new SoftInputDoneEvent() {

            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        // Restores the last chosen tab, kept in the static currentLoginType.
        switchLoginTypeView(currentLoginType);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(tv_register_service)) {
            AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConform() {
                    setAgreementChecked(true);
                }
            }, "");
        } else if (v.equals(btn_user_action)) {
            // Any type other than phone goes to the account login.
            if (currentLoginType != LOGIN_TYPE_PHONE) {
                executeAccountReq(); // 使用账户登录
            } else {
                executePhoneReq(); // 使用手机登录
            }
        } else if (v.equals(tv_go_forget_pwd)) {
            // 找回密码
            Uri.Builder builder = Uri.parse(UrlManager.getInstance().getUrlByName("FORGET_PWD")).buildUpon();
            String forgetPwdUrl = UrlManager.getInstance().appendParams2WebUrl(getContext(), builder.toString(), false);
            builder = Uri.parse(forgetPwdUrl).buildUpon();

            if (!forgetPwdUrl.contains("login_account=")) {
                builder.appendQueryParameter("login_account", "" + et_login.getText().toString());
            }

            UrlManager.getInstance().startWebView(getActivity(), builder.toString(), "找回密码", null);
        } else if (v.equals(iv_account_list)) {
            // 账号列表
            showAccountListPop(et_login);
        } else if (v.equals(tv_go_reg_account)) {
            // 注册账号
            SDKFragmentManager.getInstance().goFragmentView(this, 5);
        } else if (v.equals(iv_pwd_eye)) {
            // Toggles isPwdDisplay. The field starts masked, with isPwdDisplay false, when saved
            // data is loaded, so the first tap then passes true.
            isPwdDisplay = !isPwdDisplay ? true : false;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        } else if (v.equals(layout_login_switch_nav_index_account)) {
            // 账号登录tab
            currentLoginType = LOGIN_TYPE_ACCOUNT;
            switchLoginTypeView(currentLoginType);
        } else if (v.equals(layout_login_switch_nav_index_phone)) {
            // 手机登录tab
            currentLoginType = LOGIN_TYPE_PHONE;
            switchLoginTypeView(currentLoginType);
        } else if (v.equals(count_down_view)) {
            // 获取验证码
            String phone = et_phone.getText().toString();
            getVerifyCode(phone);
        } else if (v.equals(tv_go_guest_login)) {
            // 游客登录
            BaseGameSDKCallback gameCallback = CallbackManager.getInstance().getCallback(2);
            loginPresenter.guestLogin(getActivity(), null, gameCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        aListViewPopupWindow.dismiss();
        et_login.setText(accountInfo.get(position).getName());
        et_login_pwd.setText(accountInfo.get(position).getPwd());
    }

    /**
     * Works as a toggle: a tap while the popup shows closes it, and with fewer than two accounts
     * or a null field it only dismisses.
     */
    protected void showAccountListPop(final EditText etView) {
        if (aListViewPopupWindow == null) {
            // The popup is built on first use even when this call only dismisses it.
            initPopWindow();
        }
        if (etView == null || aListViewPopupWindow.isShowing() || accountInfo.size() < 2) {
            aListViewPopupWindow.dismiss();
        } else {
            // The keyboard is closed first and the popup shown 100 ms later, giving the keyboard
            // time to go before the popup is anchored.
            SoftKeyBordUtils.closeKeybord(etView, getActivity());
            etView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_login.setEnabled(false);
                    iv_account_list.setSelected(true);
                    // The -3 pixel vertical offset pulls the popup slightly up over the input row.
                    aListViewPopupWindow.showAsDropDown(((View)etView.getParent()), 0, -3);
                }
            }, 100);
        }
    }

    /**
     * Sizes the popup to at most three rows: two accounts give 2 × 39 = 78 dip, five give 3 × 39 =
     * 117 dip, converted to pixels. An open popup is resized in place.
     */
    protected void updatePopupWindowHeight() {
        if (aListViewPopupWindow == null) {
            return;
        }
        int itemSize = ACCOUNT_LISTITEM_HEIGHT;
        if (accountInfo != null) {
            if (accountInfo.size() < 3) {
                itemSize = accountInfo.size() * itemSize;
            } else {
                itemSize = 3 * itemSize;
            }
        }
        int accountHeight = DisplayUtil.dip2px(getContext(), itemSize);
        Logger.i("popwindow accountHeight:" + accountHeight + ",size:" + accountInfo.size());
        aListViewPopupWindow.setHeight(accountHeight);
        aListViewPopupWindow.setFocusable(true);
        if (aListViewPopupWindow.isShowing()) {
            aListViewPopupWindow.update(((View) et_login.getParent()).getWidth(), accountHeight);
        }
    }

    /**
     * 用户协议是否选中
     */
    private boolean checkAgreenment() {
        // Shows a toast and returns false when the agreement box is not ticked.
        if (!ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
            return false;
        }

        return true;
    }

    /**
     * Checks the account before the password and returns at the first empty one, so only one toast
     * appears.
     */
    private boolean checkInfo(String account, String pwd) {
        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
            return false;
        }

        if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return false;
        }
        return true;
    }

    /**
     * Spaces are removed before the length check, so "138 0013 8000" counts as 11 characters and
     * passes.
     */
    private boolean checkPhoneInfo(String phone, String code) {
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        }

        phone=phone.replace(" ","");
        if (phone.length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }

        return true;
    }

    /**
     * Reads the phone and code, then stops at the first failed check; the phone check runs before
     * the agreement check, so only one toast shows.
     */
    private void executePhoneReq() {

        final String phone = et_phone.getText().toString();
        String verifycode = et_code.getText().toString();

        if (!checkPhoneInfo(phone, verifycode)|| !checkAgreenment()) {
            return;
        }

        LoginManager.getInstance().phoneLogin(getActivity(), phone, verifycode, new SDKCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onFinished(String result) {
                // Stores the phone as typed under KEY_LOGIN_PHONE, which switchLoginTypeView reads
                // back when filling the phone field.
                ApplicationPrefUtils.setString(getActivity().getApplicationContext(), "KEY_LOGIN_PHONE", phone);

                getActivity().finish();
            }
        });
    }

    private void executeAccountReq() {

        // Sends the account and password as typed, with no trimming.
        String account = et_login.getText().toString();
        String pwd = et_login_pwd.getText().toString();

        if (!checkInfo(account, pwd)) {
            return;
        }

        // Unlike the phone login, this path does not check the agreement box; LoginManager closes
        // the screen when the login succeeds.
        LoginManager.getInstance().normalLogin(getActivity(), account, pwd, "", new SDKCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onFinished(String result) {
            }
        });
    }

    /**
     * 获取验证码操作
     */
    private void getVerifyCode(String phone) {
        // Returns without a message while the count-down view is disabled or the shared
        // CountDownView.isSendCodeValid flag is false.
        if (!count_down_view.isEnabled()) {
            return;
        }

        if (CountDownView.isSendCodeValid == false) {
            return;
        }

        // 发送验证码请求
        sendSMSRequest(phone);

    }

    /**
     * 发送验证码
     */
    private void sendSMSRequest(String phone) {
        // An empty phone shows a toast and sends nothing.
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        }

        // Unlike checkPhoneInfo, this measures the text as typed, without removing spaces.
        if (phone.length() == 11) {

            CodeManager.getInstance().getSMSCode(getActivity(), "", phone, new SDKCallback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onFinished(String s) {
                    // The countdown starts for any finished response, before the body is parsed.
                    startCountDown();
                    try {
                        JSONObject object = new JSONObject(s);
                        String showPhoneNumber = object.optString("protect_phone");
                        // is_same defaults to 1, so a missing field hides the hint; the hint is
                        // used only when protect_phone is non-empty and is_same is not 1. If
                        // parsing throws, showPhoneNum keeps its previous value.
                        int is_same = object.optInt("is_same", 1);
                        if(TextUtils.isEmpty(showPhoneNumber) || is_same == 1){
                            showPhoneNum = "";
                        }else{
                            showPhoneNum = showPhoneNumber;
                            updatePhoneText();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Focuses the code field, then about 200 ms later forces the keyboard open;
                    // exceptions there are caught, such as when the fragment has no context by
                    // then.
                    requestFocus(et_code);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager inputMethodManager =
                                        (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    },200);

                }
            });

        } else {

            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
        }
    }

    private void setAgreementChecked(boolean isChecked) {
        if (ckb_user_agreement != null) {
            ckb_user_agreement.setChecked(isChecked);
        }
    }

    /**
     * 开始获取验证码计时
     */
    private void startCountDown() {
        // Prepares the count-down view before starting it.
        if (count_down_view != null) {
            count_down_view.prepareCountDownTime();
            count_down_view.startCountDownTime();
        }
    }

    /**
     * Shows the panels for the given type, where any value other than LOGIN_TYPE_PHONE counts as
     * account, binds the clear buttons for that panel's fields, saves the type and shows the guest
     * link only where allowed.
     */
    private void switchLoginTypeView(int loginType) {
        Logger.i("currentLoginType ==> " + loginType);
        view_login_switch_nav_index_account.setVisibility(loginType == LOGIN_TYPE_PHONE ? View.INVISIBLE : View.VISIBLE);
        view_login_switch_nav_index_phone.setVisibility(loginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.INVISIBLE);
        layout_login_account.setVisibility(loginType == LOGIN_TYPE_PHONE ? View.GONE : View.VISIBLE);
        layout_login_phone.setVisibility(loginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.GONE);
        layout_reg_register_service.setVisibility(loginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.GONE);
        layout_login_user_account_ext.setVisibility(loginType == LOGIN_TYPE_PHONE ? View.GONE : View.VISIBLE);
        if (loginType != LOGIN_TYPE_PHONE) {
            registerCleanEditText(et_login);
            registerCleanEditText(et_login_pwd, "iv_clean2");
            // The different-phone hint belongs to phone mode only, so it is hidden on the account
            // tab.
            tv_phone_login_nosame_tips.setVisibility(View.GONE);
        } else {
            registerCleanEditText(et_phone, "iv_clean3");
            registerCleanEditText(et_code, "iv_clean4");
            // Redraws the different-phone hint from showPhoneNum when entering phone mode.
            updatePhoneText();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200 ms after switching. If phoneNum or the field is empty, the field
                    // gets the saved KEY_LOGIN_PHONE, with phoneNum as the default; otherwise it
                    // gets phoneNum. With phoneNum "123" and an empty field, a saved phone still
                    // wins.
                    if(TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(et_phone.getText().toString())){
                        String loginPhone =
                                ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "KEY_LOGIN_PHONE", phoneNum);
                        et_phone.setText(loginPhone);
                    }else{
                        et_phone.setText(phoneNum);
                    }
                }
            },200);

        }

        // Saves the chosen tab on every switch, including the one made from initView.
        ApplicationPrefUtils.setInt(getActivity(), "KEY_LOGIN_TYPE", loginType);

        boolean isHasGuestAccount = ApplicationPrefUtils.getBoolean(getActivity(), "KEY_LOGIN_HAS_GUEST", false);

        // The guest link shows only on the account tab and only when KEY_LOGIN_HAS_GUEST is true.
        tv_go_guest_login.setVisibility(isHasGuestAccount && loginType == LOGIN_TYPE_ACCOUNT ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the hint when showPhoneNum is empty; otherwise shows the fixed prefix with the number
     * colored. The span runs from the prefix length to the full length: the prefix has 12
     * characters, so number "1234" is colored over 12 to 16.
     */
    private void updatePhoneText() {
        if(tv_phone_login_nosame_tips != null){
            if(TextUtils.isEmpty(showPhoneNum)){
                tv_phone_login_nosame_tips.setVisibility(View.INVISIBLE);
            }else{
                tv_phone_login_nosame_tips.setVisibility(View.VISIBLE);
                String tip = "验证码已发送至密保手机：" + showPhoneNum;
                SpannableString tipContent = new SpannableString(tip);
                tipContent.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ResourceMan.getColorId(getContext(),
                        "sq_h5_sdk_text_getcode_tip_phone"))), "验证码已发送至密保手机：".length(), ("验证码已发送至密保手机：" + showPhoneNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_phone_login_nosame_tips.setText(tipContent);
            }
        }
    }
}

/*
 * Covers the login flows of SDKLoginActivity. These are account with password, registration, phone
 * with SMS code, bound phone with password, automatic login from a saved token and its expiry, the
 * saved accounts list, a code that cannot be sent, and the welcome screen. Most tests start with
 * openLogin, work the screen by resource names, and then wait for "login ok 1" or a toast.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.usdk.UsdkTest;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.WelcomeFragment;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.WelcomeToast;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.H5Sdk;

public class LoginTest extends H5Test {

    @Test
    public void initAnswersAtOnceAndLearnsWhetherGuestsMayLogIn() throws Exception {
        init();
        // Init's success code is 10000, unlike login's 1, and it is the first entry heard. The
        // server's answer is kept in the KEY_LOGIN_HAS_GUEST pref.
        assertEquals("init ok 10000", heard.get(0));
        assertTrue(ApplicationPrefUtils.getBoolean(game, "KEY_LOGIN_HAS_GUEST", false));
    }

    @Test
    public void anAccountLogsInWithItsPasswordOnly() throws Exception {
        init();
        H5Sdk.addUser("alice01", "secret1", "");
        SDKLoginActivity login = openLogin();
        click(login, "layout_login_switch_nav_index_account");
        type(login, "et_login", "alice01");
        click(login, "btn_user_action");
        // An empty password is caught with a toast at once, with no await needed. A wrong one is
        // reported by the server, so awaitToast polls for it.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "et_login_pwd", "wrong1");
        click(login, "btn_user_action");
        awaitToast("密码错误");
        assertFalse(login.isFinishing());

        type(login, "et_login_pwd", "secret1");
        click(login, "btn_user_action");
        await("login ok 1");
        // Only a successful login finishes the login screen and hands the game a non-empty
        // app_pst.
        assertTrue(login.isFinishing());
        assertTrue(lastBundle.getString("app_pst").length() > 0);
        assertEquals("alice01", UserInformation.getInstance().getmUser().getLogin_account());
        assertTrue(UserInformation.getInstance().isLogin());
    }

    @Test
    public void registrationSuggestsAnAccountAndLogsItIn() throws Exception {
        init();
        SDKLoginActivity login = openLogin();
        click(login, "layout_login_switch_nav_index_account");
        click(login, "tv_go_reg_account");
        // After a 1 s idle the fields hold a suggested account starting with tgzh and a password
        // of tg followed by six digits.
        idle(1000);
        String account = ((EditText) view(login, "et_login")).getText().toString();
        String pwd = ((EditText) view(login, "et_login_pwd")).getText().toString();
        assertTrue(account, account.startsWith("tgzh"));
        assertTrue(pwd, pwd.matches("tg\\d{6}"));

        click(login, "btn_user_action");
        await("login ok 1");
        assertEquals(account, UserInformation.getInstance().getmUser().getLogin_account());
        // The registered account is saved first in AccountManager's list, together with its
        // password.
        assertEquals(account, AccountManager.getInstance().getAccountsList(game).get(0).getName());
        assertEquals(pwd, AccountManager.getInstance().getAccountsList(game).get(0).getPwd());
    }

    @Test
    public void aPhoneLogsInWithTheSmsCodeSentToIt() throws Exception {
        init();
        SDKLoginActivity login = openLogin();
        click(login, "layout_login_switch_nav_index_phone");
        type(login, "et_login_phone", "13800001111");
        click(login, "count_down_view");
        idle(1000);
        // H5Sdk.smsCode gives the code the server made for that number after count_down_view asked
        // to send it.
        type(login, "et_login_phone_code", H5Sdk.smsCode("13800001111"));
        click(login, "btn_user_action");
        await("login ok 1");
        assertEquals("13800001111", ApplicationPrefUtils.getString(game, "KEY_LOGIN_PHONE", ""));
    }

    @Test
    public void aBoundPhoneLogsInWithThePassword() throws Exception {
        init();
        H5Sdk.addUser("bob_phone", "secret2", "13900002222");
        SDKLoginActivity login = openLogin();
        click(login, "tv_go_back");
        click(login, "tv_phone_login");
        type(login, "et_login_phone", "13900002222");
        // Submitting the number moves on. tv_go_phone_code_login then switches this bound phone to
        // password login.
        click(login, "btn_user_action");
        idle(800);
        click(login, "tv_go_phone_code_login");
        type(login, "et_phone_pwd", "secret2");
        click(login, "btn_user_action");
        await("login ok 1");
        assertEquals("bob_phone", UserInformation.getInstance().getmUser().getLogin_account());
    }

    @Test
    public void theNextStartLogsInWithTheSavedToken() throws Exception {
        init();
        H5Sdk.addUser("carol01", "secret3", "");
        logIn("carol01", "secret3");
        String first = lastBundle.getString("app_pst");
        heard.clear();
        // heard and the login flag are reset but the saved token is kept, so the next openLogin
        // logs in without input.
        UserInformation.getInstance().setLogin(false);

        SDKLoginActivity login = openLogin();
        await("login ok 1");
        assertTrue(login.isFinishing());
        // Each token login hands out a new app_pst that differs from the previous one.
        assertNotEquals(first, lastBundle.getString("app_pst"));
        assertEquals("carol01", UserInformation.getInstance().getmUser().getLogin_account());

        // A token the server no longer knows is forgotten and the login screen stays.
        ApplicationPrefUtils.setString(game, "app_pst", first);
        login = openLogin();
        awaitToast("登录已过期，请重新登录");
        assertFalse(login.isFinishing());
        assertEquals("", ApplicationPrefUtils.getString(game, "app_pst", ""));
    }

    @Test
    public void savedAccountsShowTheirPasswordAtOneTapAndDropDownAtTheRowsWidth() throws Exception {
        init();
        for (String name : new String[]{"amy01", "amy02", "amy03"}) {
            AccountManager.getInstance().addAccount(game, new Account(name, "pw-" + name));
        }
        SDKLoginActivity login = openLogin();
        EditText pwd = view(login, "et_login_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, "iv_pwd_eye");
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(login, "iv_account_list");
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = UsdkTest.view(list.getContentView(), "lvAccountList");
        // Tapping delete on row 0 leaves the dropdown showing.
        UsdkTest.click(rows.getAdapter().getView(0, null, rows), "layoutDelete");
        assertTrue(list.isShowing());
        // The dropdown is as wide as the row that holds et_login.
        assertEquals(((View) view(login, "et_login").getParent()).getWidth(), list.getWidth());
    }

    @Test
    public void aCodeThatCannotBeSentLeavesTheButtonToTryAgain() throws Exception {
        init();
        SDKLoginActivity login = openLogin();
        click(login, "tv_go_back");
        click(login, "tv_phone_login");
        // The server rejects this number's format. The count-down stays enabled for a retry, and
        // the tip shows the first 3 and last 4 digits with 4 masked.
        type(login, "et_login_phone", "23812341234");
        click(login, "btn_user_action");
        idle(800);
        awaitToast("手机号格式不正确");
        assertTrue(view(login, "count_down_view").isEnabled());
        assertEquals("验证码发送至：238****1234", ((TextView) view(login, "tv_phone_code_tips")).getText().toString());
    }

    /** Shows the welcome screen, which logs in with the saved token a second later. */
    private static void welcome(SDKLoginActivity login) {
        // The fragment gets its layout name as an argument. commitNow attaches it before the
        // method returns.
        WelcomeFragment welcome = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putString(BaseFragment.LAYOUT_NAME, "sq_h5_sdk_fragment_welcome");
        welcome.setArguments(args);
        login.getSupportFragmentManager().beginTransaction()
                .replace(ResourceMan.getResourceId(login, "fl_sdk_container"), welcome).commitNow();
    }

    @Test
    public void theWelcomeScreensAutoLoginOutlivesASwitchAndNotTheScreen() throws Exception {
        init();
        H5Sdk.addUser("dave01", "secret4", "");
        logIn("dave01", "secret4");
        heard.clear();
        UserInformation.getInstance().setLogin(false);

        // Switching account while the auto login is under way: it still logs in.
        SDKLoginActivity login = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        welcome(login);
        // After a full second of main looper time the switch button is clicked, and the automatic
        // login still reaches the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(login, "btn_switch_account");
        await("login ok 1");
        assertTrue(login.isFinishing());

        // Leaving within the second starts none.
        heard.clear();
        ActivityController<SDKLoginActivity> left = Robolectric.buildActivity(SDKLoginActivity.class).setup();
        welcome(left.get());
        // The second screen is destroyed within the second, and after 2 s more nothing has been
        // heard.
        left.pause().stop().destroy();
        idle(2000);
        assertTrue(heard.toString(), heard.isEmpty());
    }

    @Test
    public void theWelcomeToastShowsWhenFirstAskedFromAWorkerThread() throws Exception {
        // The first WelcomeToast.show comes from a thread other than the main one. After join,
        // idling the main looper lets the toast appear with the account in text_welcome_account.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                WelcomeToast.show(game, "erin01");
            }
        });
        worker.start();
        worker.join();
        idle(100);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("erin01", ((TextView) UsdkTest.view(toast, "text_welcome_account")).getText().toString());
    }
}

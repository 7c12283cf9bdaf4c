package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.H5Sdk;

public class LoginTest extends H5Test {

    @Test
    public void initAnswersAtOnceAndLearnsWhetherGuestsMayLogIn() throws Exception {
        init();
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
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "et_login_pwd", "wrong1");
        click(login, "btn_user_action");
        awaitToast("密码错误");
        assertFalse(login.isFinishing());

        type(login, "et_login_pwd", "secret1");
        click(login, "btn_user_action");
        await("login ok 1");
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
        idle(1000);
        String account = ((EditText) view(login, "et_login")).getText().toString();
        String pwd = ((EditText) view(login, "et_login_pwd")).getText().toString();
        assertTrue(account, account.startsWith("tgzh"));
        assertTrue(pwd, pwd.matches("tg\\d{6}"));

        click(login, "btn_user_action");
        await("login ok 1");
        assertEquals(account, UserInformation.getInstance().getmUser().getLogin_account());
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
        UserInformation.getInstance().setLogin(false);

        SDKLoginActivity login = openLogin();
        await("login ok 1");
        assertTrue(login.isFinishing());
        assertNotEquals(first, lastBundle.getString("app_pst"));
        assertEquals("carol01", UserInformation.getInstance().getmUser().getLogin_account());

        // A token the server no longer knows is forgotten and the login screen stays.
        ApplicationPrefUtils.setString(game, "app_pst", first);
        login = openLogin();
        awaitToast("登录已过期，请重新登录");
        assertFalse(login.isFinishing());
        assertEquals("", ApplicationPrefUtils.getString(game, "app_pst", ""));
    }
}

/*
 * Tests the session after login. A login answer carrying a token the server never issued is
 * refused, logout clears the uid so pay only shows a toast, and both a page's bridge call and the
 * anti-addiction dialog's OK reach the switch-account listener.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.webkit.WebView;

import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.weidget.GameUSDKAntiAddictionDialog;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The token check, logout and switching the account (the login and the exit: MainTest). */
public class AccountTest extends UsdkTest {

    @Test
    public void aTokenTheAccountServerDidNotIssueIsRefused() throws Exception {
        loggedIn();
        // Cleared so the assertions see only what follows the forged answer.
        heard.clear();
        // The H5 SDK's login answers again, with a token for the account that its server never issued.
        Bundle forged = new Bundle();
        forged.putString("app_pst", "0123456789abcdef");
        // Answers the callback stored under 2 as a successful result with the forged token, which
        // must end in the -1 refusal and never in "login ok".
        CallbackManager.getInstance().getCallback(2).onSuccess(1, forged);
        await("login fail -1 登录校验失败，请重新登录");
        assertFalse(heard.contains("login ok"));
    }

    @Test
    public void logoutEndsTheSessionAndAPageCanSwitchTheAccount() throws Exception {
        loggedIn();
        GameUSDK.getInstance().logout(game, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                heard.add("logout ok");
            }

            @Override
            public void logoutFail(int code, String msg) {
                heard.add("logout fail " + code + " " + msg);
            }
        });
        await("logout ok");
        // After logout the user is kept with an empty uid rather than the old one.
        assertEquals("", GameUSDK.getInstance().getGameUser().getUid());
        GameUSDK.getInstance().pay(game, new GameUOrder(), new GameUPayListener() {
            @Override
            public void paySuccess() {
                heard.add("pay ok");
            }

            @Override
            public void payFail(int code, String msg) {
                heard.add("pay fail");
            }
        });
        // Paying while logged out only shows this toast; neither pay listener entry appears in the
        // final list.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        // A new account, so the second login is a fresh one and not the earlier session.
        logIn(login(), newAccount(), "secret1");
        await("login ok");
        GameUSDK.getInstance().openWebView("https://account.gamesdk.example/h5/page/user?page=1");
        WebViewActivity page = (WebViewActivity) start(WebViewActivity.class);
        // The page's script calls sdkChangeAccount through the bridge, and the switch-account
        // listener hears "switch".
        jsCall((WebView) view(page.getWindow().getDecorView(), "sq_h5_sdk_webview"), "sdkChangeAccount", "{}");
        await("switch");
        assertEquals("[init ok, login ok, logout ok, login ok, switch]", heard.toString());
    }

    @Test
    public void theAntiAddictionDialogSwitchesTheAccountOnceTheLogoutHasEnded() throws Exception {
        loggedIn();
        new GameUSDKAntiAddictionDialog(game).show();
        view(dialog(), "btn_ok").performClick();
        // The switch is not heard at the click itself; it arrives only once the logout has ended,
        // after which the uid is empty.
        assertFalse(heard.contains("switch"));
        await("switch");
        assertEquals("", GameUSDK.getInstance().getGameUser().getUid());
    }
}

/*
 * Checks calls a game makes on SQGamesSDK after init: logout, the user center, role reports, phone
 * binding and loading a URL. Outcomes are read from heard, from the shadow application's started
 * activities and popups, and from H5Sdk.ROLE_REPORTS.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.H5Sdk;
import wendu.dsbridge.DWebView;

public class GameCallsTest extends H5Test {

    @Test
    public void logoutEndsTheSessionSoTheNextLoginShowsTheScreen() throws Exception {
        init();
        H5Sdk.addUser("erin01", "secret5", "");
        logIn("erin01", "secret5");
        // The first logout, made while logged in, succeeds with code 1 and clears isLogin.
        SQGamesSDK.getInstance().sqSDKLogout(game, callback("logout"));
        await("logout ok 1");
        assertFalse(UserInformation.getInstance().isLogin());

        // The login screen stays open instead of finishing, so no automatic login follows the
        // logout.
        SDKLoginActivity login = openLogin();
        assertFalse(login.isFinishing());
        // A logout while logged out fails with code -10003, which is the last entry heard.
        SQGamesSDK.getInstance().sqSDKLogout(game, callback("logout"));
        assertEquals("logout fail -10003 当前未登录", heard.get(heard.size() - 1));
    }

    @Test
    public void theUserCenterGoesWithTheActivityThatOpenedIt() throws Exception {
        init();
        H5Sdk.addUser("gil01", "secret8", "");
        logIn("gil01", "secret8");
        SQGamesSDK.getInstance().sqOpenUserCenter(game, 1);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Destroying the game activity must dismiss the user center popup that was opened from it.
        SQGamesSDK.getInstance().onDestroy(game);
        assertFalse(menu.isShowing());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A later activity gets a popup whose content view uses that activity as its context, not
        // the destroyed one.
        SQGamesSDK.getInstance().sqOpenUserCenter(next, 1);
        assertSame(next, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext());
    }

    @Test
    public void roleDataReachesTheServerAndThePages() throws Exception {
        init();
        Bundle role = new Bundle();
        // dataType goes in as an int and the server sees it as the string "1002".
        role.putInt("dataType", 1002);
        role.putString("serverId", "s7");
        role.putString("serverName", "seven");
        role.putString("roleId", "r7");
        role.putString("roleName", "hero");
        role.putString("roleLevel", "3");
        SQGamesSDK.getInstance().sqSDKReportRoleInfo(game, role);
        // The idle gives the report time to reach H5Sdk, and the assertions read the newest entry.
        idle(1000);
        Map<String, String> report = H5Sdk.ROLE_REPORTS.get(H5Sdk.ROLE_REPORTS.size() - 1);
        assertEquals("r7", report.get("roleId"));
        assertEquals("1002", report.get("dataType"));
        // A JsApi with a null DWebView is enough for sdkGetGameInfo. Its JSON answer carries the
        // reported server and role names.
        JSONObject info = new JSONObject(new JsApi(game, null).sdkGetGameInfo(new JSONObject()));
        assertEquals("seven", info.getString("serverName"));
        assertEquals("hero", info.getString("roleName"));
    }

    @Test
    public void bindPhoneOpensTheUserPageWhoseAnswerReachesTheGame() throws Exception {
        init();
        H5Sdk.addUser("fay01", "secret6", "");
        logIn("fay01", "secret6");
        // sqBindPhone starts a WebViewActivity whose url has userPage=bindPhone and login_account
        // set to the logged-in account.
        SQGamesSDK.getInstance().sqBindPhone(game, callback("bind"));
        WebViewActivity page = (WebViewActivity) start(WebViewActivity.class);
        String url = page.getIntent().getStringExtra("url");
        assertEquals("bindPhone", Uri.parse(url).getQueryParameter("userPage"));
        assertEquals("fay01", Uri.parse(url).getQueryParameter("login_account"));
        JsApi api = new JsApi(page, (DWebView) view(page, "sq_h5_sdk_webview"));
        // A failing answer and then a successful one each reach the bind callback in order,
        // becoming the last two entries heard.
        api.sdkSyncBindPhone(new JSONObject("{\"code\":3,\"msg\":\"验证码错误\"}"));
        api.sdkSyncBindPhone(new JSONObject("{\"code\":1,\"msg\":\"ok\"}"));
        assertEquals("bind fail 3 验证码错误", heard.get(heard.size() - 2));
        assertEquals("bind ok 1", heard.get(heard.size() - 1));
    }

    @Test
    public void loadUrlOpensThePageWithTheGamesParametersButNotAnEmptyOne() throws Exception {
        init();
        SQGamesSDK.getInstance().sqLoadUrl(game, "https://account.gamesdk.example/h5/page/user?page=4", "公告", new Bundle());
        WebViewActivity page = (WebViewActivity) start(WebViewActivity.class);
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertEquals("4", url.getQueryParameter("page"));
        // The game's parameters are added to the given url, and game_id comes out as 1001.
        assertEquals("1001", url.getQueryParameter("game_id"));
        // An empty url starts no page and shows a toast instead.
        SQGamesSDK.getInstance().sqLoadUrl(game, "", "公告", new Bundle());
        awaitToast("不支持加载空链接！");
    }
}

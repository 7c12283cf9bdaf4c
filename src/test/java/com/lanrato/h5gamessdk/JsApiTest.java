/*
 * Drives JsApi.sdkCall, which takes a method name and JSON arguments, on a WebViewActivity opened
 * by sqLoadUrl after a login. It checks the clipboard, toasts, token info, the answer to an
 * unknown name, the payment type and closing the page.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.H5Sdk;
import wendu.dsbridge.DWebView;

public class JsApiTest extends H5Test {

    @Test
    public void pageCallsThroughSdkCallDoTheirWork() throws Exception {
        init();
        H5Sdk.addUser("gus01", "secret7", "");
        logIn("gus01", "secret7");
        // The token the game received at login, which sdkGetTokeninfo must return as user_token.
        String token = lastBundle.getString("app_pst");
        SQGamesSDK.getInstance().sqLoadUrl(game, "https://account.gamesdk.example/h5/page/user?page=1", "", new Bundle());
        WebViewActivity page = (WebViewActivity) start(WebViewActivity.class);
        JsApi api = new JsApi(page, (DWebView) view(page, "sq_h5_sdk_webview"));

        api.sdkCall("sdkCopy", new JSONObject("{\"msg\":\"invite-7\"}"));
        idle(100);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-7", clipboard.getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        api.sdkCall("sdkToast", new JSONObject("{\"msg\":\"hello\"}"));
        idle(100);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        JSONObject info = new JSONObject(api.sdkCall("sdkGetTokeninfo", new JSONObject()));
        assertEquals(token, info.getString("user_token"));
        assertEquals("gus01", info.getString("login_account"));

        // An unknown name answers with JSON carrying code -1 rather than throwing.
        JSONObject unknown = new JSONObject(api.sdkCall("sdkNoSuch", new JSONObject()));
        assertEquals(-1, unknown.getInt("code"));

        // The answer for type wx is the string "true", not JSON.
        assertEquals("true", api.sdkCall("sdkPaymentType", new JSONObject("{\"type\":\"wx\"}")));

        api.sdkCall("sdkCloseBox", new JSONObject());
        assertTrue(page.isFinishing());
    }
}

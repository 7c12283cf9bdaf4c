/*
 * Tests the SDK's pay flow. pay() asks the SDK to pay, takes the screen intent the SDK started,
 * builds the web view screen from that intent, and then fetches the URL its web view was told to
 * load, the way a browser would. The page that comes back must name an order, because fetching it
 * is what makes the server create the order. The first test checks that the pay data reaches the
 * page unchanged and with the logged-in account. The second test checks that a link opened from
 * the pay page goes to a new screen, and that closing the pay page fails the payment.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanrato.h5gamessdk.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.H5Sdk;

public class PayTest extends H5Test {

    /** Opens the pay page for payArg; returns its controller after the page has loaded. */
    private ActivityController<WebViewActivity> pay(String payArg) throws Exception {
        // The callback is labelled "pay". The second test waits for a message that starts with
        // that label.
        SQGamesSDK.getInstance().sqSDKGamePay(game, payArg, callback("pay"));
        // Robolectric records the started screen but does not launch it, so the test builds it
        // from this intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView webView = view(page.get(), "sq_h5_sdk_webview");
        // The web view only records the URL it was asked to load and fetches nothing, so the test
        // fetches it below.
        String url = shadowOf(webView).getLastLoadedUrl();
        // The browser's part: the cashier page is fetched, which makes the order.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The delimiter "\\A" makes the Scanner return the whole body as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("订单号 H5"));
        }
        return page;
    }

    @Test
    public void thePayPageGetsThePayDataAsGivenAndMakesTheOrder() throws Exception {
        init();
        H5Sdk.addUser("dave01", "secret4", "");
        logIn("dave01", "secret4");
        // The pay data contains '+', '/' and '=', which must be encoded in a query string, and the
        // assertion below requires them to come back unchanged.
        String payData = "eyJtb25leSI6IjYifQ+/=";
        String payArg = new JSONObject().put("paydata", payData).put("distribute", "{\"order\":\"g-1\"}").toString();

        ActivityController<WebViewActivity> page = pay(payArg);
        String url = shadowOf((WebView) view(page.get(), "sq_h5_sdk_webview")).getLastLoadedUrl();
        assertEquals(payData, Uri.parse(url).getQueryParameter("payData"));
        assertEquals("dave01", Uri.parse(url).getQueryParameter("login_account"));
    }

    @Test
    public void aPageOpenedFromThePayPageLeavesItsResultToThePayPage() throws Exception {
        init();
        H5Sdk.addUser("eve01", "secret5", "");
        logIn("eve01", "secret5");
        ActivityController<WebViewActivity> page = pay("cGF5LTI=");
        WebView web = view(page.get(), "sq_h5_sdk_webview");
        // Hands the web view client a link as if the pay page had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://account.gamesdk.example/h5/page/user?page=3&sq_new=1&pagestyle=1");
        WebViewActivity help = (WebViewActivity) start(WebViewActivity.class);
        // The new screen gets the link without the sq_new=1 and pagestyle=1 parameters, which
        // leaves the two empty "&" separators at the end.
        assertEquals("https://account.gamesdk.example/h5/page/user?page=3&&", help.getIntent().getStringExtra("url"));
        // Destroying the pay page without paying must make the pay callback report a failure.
        page.destroy();
        await("pay fail 2 订单未支付");
    }
}

/*
 * Initializes the SDK, clicks the first link in the agreement dialog's description, then starts
 * the web page activity. It checks the URL the page's WebView loaded and three JavaScript calls
 * the page can make: a toast, a clipboard copy and closing the page.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.usdk.weidget.webview.GameUSDKWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the agreement's links open GameUSDKWebViewActivity, whose page reaches JsApi. */
public class WebViewTest extends UsdkTest {

    @Test
    public void theAgreementLinkOpensThePageAndThePageCallsJsApi() throws Exception {
        init();
        idle(300);
        TextView desc = view(dialog(), "text_agreement_desc");
        // Collects every ClickableSpan across the whole description text; the test clicks only the
        // first one found.
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.getText().length(), ClickableSpan.class);
        links[0].onClick(desc);
        GameUSDKWebViewActivity page = (GameUSDKWebViewActivity) start(GameUSDKWebViewActivity.class);
        // The WebView is taken as the first child of the activity's content frame, so the page is
        // expected to set it as its top view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The query parameters are read from the last URL the shadow WebView recorded as loaded.
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("agreement.gamesdk.example", url.getHost());
        assertEquals("2", url.getQueryParameter("type"));
        assertEquals("4", url.getQueryParameter("appstyle"));
        assertEquals("37h5", url.getQueryParameter("platform"));

        jsCall(webView, "sdkToast", "{\"msg\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The message is sent with spaces around it, and the clipboard is expected to hold it
        // trimmed.
        jsCall(webView, "sdkCopy", "{\"msg\":\" invite-9 \"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-9", clipboard.getText().toString());
        // Closing the box finishes the activity, which isFinishing reports at once.
        jsCall(webView, "sdkCloseBox", "{}");
        assertTrue(page.isFinishing());
    }
}

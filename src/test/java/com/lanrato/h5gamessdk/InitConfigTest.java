/*
 * Checks what init does with the server's version and config answers. These cover a forced update
 * through the browser or by download, a notice dialog, a timed splash, hiding the float ball, a
 * cdkey gate before the game hears the login, and a splash with no messages. Each test publishes
 * its data to H5Services before init. resetServer afterwards clears the server and SDKUtil's
 * static click clock.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.UsdkTest;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import server.H5Sdk;
import server.H5Services;

public class InitConfigTest extends H5Test {

    @After
    public void resetServer() throws Exception {
        H5Services.reset();
        // The fast-click guard remembers this test's clock, which the next test starts over.
        Field lastClick = SDKUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // lastClickTime is static, so setLong takes null as its target.
        lastClick.setLong(null, 0);
    }

    private static String text(View root, String id) {
        return ((TextView) UsdkTest.view(root, id)).getText().toString();
    }

    @Test
    public void aNewerVersionForcesTheUpdateInTheBrowserOrByDownload() throws Exception {
        String url = "https://cdn.game.example/game-1.1.apk";
        // The fourth argument is the update type. With type 2, OK opens the url in the browser.
        H5Services.publishVersion(2, "1.1", url, 2, "新版本已发布，请更新");
        init();
        Dialog update = ShadowDialog.getLatestDialog();
        View root = update.getWindow().getDecorView();
        assertEquals("新版本已发布，请更新", text(root, "text_dialog_msg"));
        // The close icon is hidden and the dialog can't be cancelled. It still shows after OK, so
        // the game can't go on past it.
        assertEquals(View.GONE, UsdkTest.view(root, "img_dialog_close").getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        UsdkTest.click(root, "btn_ok");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertTrue(update.isShowing());

        // Type 1 downloads in the game, asking first off Wi-Fi (the download itself: StartTest).
        H5Services.publishVersion(2, "1.1", url, 1, "新版本已发布，请更新");
        // With the storage permission granted, OK leads to the off-Wi-Fi prompt with 继续下载, and no
        // browser intent is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        init();
        idle(600);
        UsdkTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_ok");
        assertNotNull(UsdkTest.find(UsdkTest.dialog(), "继续下载"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theConfigShowsTheNoticeAndSplashHidesTheBallAndGatesLoginWithACdkey() throws Exception {
        H5Services.config().put("noticeConfig", new JSONObject().put("msg", "今晚22点停服维护"));
        H5Services.config().put("splashConfig", new JSONObject().put("isShowSplash", 1).put("showTime", 1500)
                .put("splashMsgs", new JSONArray().put("适龄提示：12岁以上")));
        H5Services.config().getJSONObject("floatConfig").put("isShowFloat", 0);
        H5Services.config().put("cdkeyConfig", new JSONObject().put("is_open", 1));
        H5Services.publishCdkey("VIP2024");
        init();
        // The splash is the last dialog shown and the notice is the one before it.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog splash = shown.get(shown.size() - 1);
        Dialog notice = shown.get(shown.size() - 2);
        // The one message comes back followed by "\n".
        assertEquals("适龄提示：12岁以上\n", text(splash.getWindow().getDecorView(), "tv_splash_msgs"));
        // showTime is 1500 ms, so after a 1500 ms idle the splash is gone.
        idle(1500);
        assertFalse(splash.isShowing());
        assertEquals("今晚22点停服维护", text(notice.getWindow().getDecorView(), "text_dialog_msg"));
        UsdkTest.click(notice.getWindow().getDecorView(), "btn_ok");
        assertFalse(notice.isShowing());

        H5Sdk.addUser("gina01", "secret7", "");
        // UsdkTest.logIn is used rather than H5Test.logIn because that one waits for "login ok 1",
        // which the cdkey dialog holds back.
        UsdkTest.logIn(openLogin(), "gina01", "secret7");
        idle(1000);
        View cdkey = UsdkTest.dialog();
        UsdkTest.type(cdkey, "cdkey_content", "NOPE0000");
        UsdkTest.click(cdkey, "confirm");
        idle(800);
        // A wrong key shows its tip in the dialog and the game hears no login.
        assertEquals("激活码无效", text(cdkey, "tips"));
        assertFalse(heard.contains("login ok 1"));
        // The lowercase form of the published key is accepted, and only then does the game hear
        // the login.
        UsdkTest.type(cdkey, "cdkey_content", "vip2024");
        UsdkTest.click(cdkey, "confirm");
        await("login ok 1");

        SQGamesSDK.getInstance().onResume(game);
        // With isShowFloat at 0, no float ball exists even after onResume.
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void aSplashWithoutMessagesStillLetsTheRestOfTheConfigApply() throws Exception {
        // The splash config has neither splashMsgs nor showTime, yet roiConfig's state is still
        // applied.
        H5Services.config().put("splashConfig", new JSONObject().put("isShowSplash", 1));
        H5Services.config().put("roiConfig", new JSONObject().put("state", "7"));
        init();
        assertEquals("7", InitConfigManager.getInstance().getRoiState());
    }
}

/*
 * Drives the H5 SDK's real-name and anti-addiction flow against the stub server. One test fills
 * the real-name form first as a minor and then as an adult, and checks the limit dialog's account
 * switch. The other test removes the real-name endpoint and checks that the form reports the
 * failed request.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.UsdkTest;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import server.H5Sdk;
import server.H5Services;
import server.StubServer;

public class AntiAddictionTest extends H5Test {

    /**
     * Reads the text of a TextView found by resource name under the given root.
     */
    private static String text(View root, String id) {
        return ((TextView) UsdkTest.view(root, id)).getText().toString();
    }

    /**
     * Restores the stub services' settings after each test, such as enforced real name.
     */
    @After
    public void resetServer() {
        H5Services.reset();
    }

    @Test
    public void thePollAsksForTheRealNameWhereAMinorIsRefusedAndLimitedAndAnAdultPasses() throws Exception {
        // Stops the manager's timer task so the test triggers each poll itself.
        AntiAddictionManager.getInstance().cancelAuthConfigTimerTask();
        H5Services.enforceRealName(true);
        init();
        H5Sdk.addUser("hana01", "secret8", "");
        logIn("hana01", "secret8");
        idle(1500);
        Dialog formDialog = ShadowDialog.getLatestDialog();
        View form = formDialog.getWindow().getDecorView();
        assertEquals("根据国家相关规定，未实名用户限玩1小时，请您尽快完成实名认证！", text(form, "text_realname_tips"));
        // Submitting with no name is refused with a toast.
        UsdkTest.click(form, "btn_realname");
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());

        UsdkTest.type(form, "et_realname_name", "张三");
        UsdkTest.type(form, "et_realname_idcard", "110101201506011232");
        UsdkTest.click(form, "btn_realname");
        awaitToast("您未满18周岁，将受到防沉迷限制");
        // The minor's submission is accepted with a warning, but the form stays open.
        assertTrue(formDialog.isShowing());

        // The next poll finds a verified minor: the limit, whose button switches account.
        AntiAddictionManager.getInstance().requestAuthController(game);
        idle(1000);
        View limit = UsdkTest.dialog();
        assertEquals("防沉迷提示", text(limit, "text_addiction_title"));

        // The same form, still showing, is resubmitted with another id number; this one passes and
        // the form closes.
        UsdkTest.type(form, "et_realname_idcard", "110101199001011237");
        UsdkTest.click(form, "btn_realname");
        idle(1000);
        assertFalse(formDialog.isShowing());

        // The limit dialog's button switches account, awaited as the switch result.
        UsdkTest.click(limit, "btn_ok");
        await("switch ok 1");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRealNameRequestThatGetsNoAnswerIsToldToTheForm() throws Exception {
        AntiAddictionManager.getInstance().cancelAuthConfigTimerTask();
        init();
        H5Sdk.addUser("iris01", "secret9", "");
        logIn("iris01", "secret9");
        AntiAddictionManager.getInstance().showRealNameAuthDialog(101, null);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        UsdkTest.type(form, "et_realname_name", "张三");
        UsdkTest.type(form, "et_realname_idcard", "110101199001011237");
        // The real-name server is down for this request.
        Field field = StubServer.class.getDeclaredField("endpoints");
        // The stub server's endpoint map is a private static field, reached by reflection so one
        // entry can be removed.
        field.setAccessible(true);
        Map<String, StubServer.Endpoint> endpoints = (Map<String, StubServer.Endpoint>) field.get(null);
        StubServer.Endpoint realName = endpoints.remove("account.gamesdk.example/h5/realname");
        try {
            UsdkTest.click(form, "btn_realname");
            awaitToast("HTTP 404");
        } finally {
            endpoints.put("account.gamesdk.example/h5/realname", realName);
        }
    }
}

package com.taldario.androidegret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main main;
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** Idles the main looper while real time passes, for millis. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Starts Main and waits until the engine shows the game. */
    private void startGame() throws InterruptedException {
        main = Robolectric.buildActivity(Main.class).setup().get();
        engine = EgretNativeAndroid.current();
        long end = System.currentTimeMillis() + 15000;
        while (engine.getRootFrameLayout() == null && System.currentTimeMillis() < end) idle(100);
        assertNotNull("the game never showed", engine.getRootFrameLayout());
    }

    private void game(String name, String message) throws InterruptedException {
        engine.callFromGame(name, message);
        idle(100);
    }

    private String lastSent() {
        return engine.sentToGame.get(engine.sentToGame.size() - 1);
    }

    @Test
    public void startShowsTheLoadingViewThenTheGameFromTheConfiguredUrl() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GameLoadingView);
        assertTrue(new File(main.getFilesDir(), "runtime-dex.jar").exists());
        engine = EgretNativeAndroid.current();
        idle(5000);
        assertEquals("http://game.example/103/android/index.html", engine.getGameUrl());
        assertEquals(engine.getRootFrameLayout(), content.getChildAt(0));
    }

    @Test
    public void handshakeAndInitResponseAreAnswered() throws Exception {
        startGame();
        game("__hs", "hello");
        assertEquals("__hs {\"msg\":\"hello\",\"isDebug\":false}", lastSent());
        game("__init_response", "{}");
        assertEquals("__support_clipboard {\"hasClipboard\":true}", lastSent());
    }

    @Test
    public void loginGivesTheSdkUserToTheGame() throws Exception {
        startGame();
        game("__login", "{}");
        JSONObject answer = new JSONObject(lastSent().substring("__login ".length()));
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("loginArgs").getString("super_user_id").length() > 0);
        assertTrue(answer.getJSONObject("loginArgs").has("token"));
    }

    @Test
    public void anUnpaidOrderReachesTheGameAsCode402() throws Exception {
        startGame();
        game("__pay", "{\"id\":\"o1\",\"itemId\":\"g1\",\"itemName\":\"gem\",\"itemCount\":1,\"cost\":\"6\","
                + "\"userId\":\"r1\",\"serverid\":\"s1\",\"level\":3}");
        assertEquals("__pay {\"code\":402,\"data\":\"unpaid\"}", lastSent());
    }

    @Test
    public void roleEventsAreReportedAndALevelOnlyWhenItChanges() throws Exception {
        startGame();
        ShadowLog.clear();
        String role = "{\"userId\":\"r1\",\"name\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"one\",\"level\":%d}";
        game("__onRegister", String.format(role, 1));
        game("__onLogin", String.format(role, 1));
        game("__onUpdate", String.format(role, 1));
        game("__onUpdate", String.format(role, 2));
        game("__preCreate", String.format(role, 2));
        game("__preEnter", String.format(role, 2));
        game("__onServerSelect", String.format(role, 2));
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperHelper")) reports.append(item.msg).append('\n');
        assertEquals("setData createrole r1\nsetData enterserver r1\nsetData levelup r1\n", reports.toString());
    }

    @Test
    public void selectServerAnswersWhetherTheRoleMayEnter() throws Exception {
        startGame();
        game("__selectServer", "{\"serverId\":\"s1\",\"serverName\":\"one\"}");
        assertEquals("__selectServer {\"code\":true}", lastSent());
    }

    @Test
    public void doLogoutRestartsAndLogsInAnotherUser() throws Exception {
        startGame();
        game("__login", "{}");
        String first = lastSent();
        EgretNativeAndroid old = engine;
        game("__doLogout", "");
        idle(3500);
        engine = EgretNativeAndroid.current();
        assertNotSame(old, engine);
        long end = System.currentTimeMillis() + 15000;
        while (engine.getRootFrameLayout() == null && System.currentTimeMillis() < end) idle(100);
        game("__login", "{}");
        assertTrue(lastSent().startsWith("__login {\"code\":0"));
        assertTrue(!lastSent().equals(first));
    }

    @Test
    public void clipboardCopiesTheTextAndSaysSo() throws Exception {
        startGame();
        game("__clipboard", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineErrorsAreShownAndStoresOpenNothing() throws Exception {
        startGame();
        int sent = engine.sentToGame.size();
        game("__openGmShop", "");
        game("__openResourceStore", "");
        assertEquals(sent, engine.sentToGame.size());
        game("@onJSError", "{\"error\":\"start\"}");
        assertEquals("Native get onJSError message: {\"error\":\"start\"}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksTheGameAndExitAsksThePlayer() throws Exception {
        startGame();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("__keyback_event ", lastSent());
        game("__exit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("__exit {\"code\":1}", lastSent());

        game("__exit", "");
        SecurityManager manager = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(manager);
        }
        assertEquals("__exit {\"code\":0}", lastSent());
    }
}

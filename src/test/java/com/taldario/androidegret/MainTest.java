/*
 * Tests Main, the game host, end to end against StubServer. Before each test the server is started
 * and UsdkTest.newProcess() is called. startGame() builds Main, accepts the first dialog, grants
 * permissions, waits for the login screen, logs in a new account and waits until the engine shows
 * its root layout. It sets the shared fields main and engine, and game() and lastSent() need them.
 * Tests send events as the game with game(), then read the host's latest reply from the engine's
 * sentToGame list. reported() reads this install's role reports from the server.
 */
package com.taldario.androidegret;

import static com.game.usdk.UsdkTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.UsdkTest;
import com.game.usdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.TrackingTest;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import server.StubServer;
import server.UnifiedSdk;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main main;
    /**
     * logIn() sets this from EgretNativeAndroid.current(), and a logout followed by a new login
     * replaces it.
     */
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UsdkTest.newProcess();
    }


    /** Starts Main as a player does (agrees, grants, logs a new account in); waits for the game. */
    private String startGame() throws InterruptedException {
        main = Robolectric.buildActivity(Main.class).setup().get();
        agreeAndGrant();
        return logIn();
    }

    private void agreeAndGrant() throws InterruptedException {
        UsdkTest.click(UsdkTest.dialog(), "btn_ok");
        UsdkTest.grant(main);
    }

    /** Waits for the H5 SDK's login screen, logs a new account in, and waits until the game shows. */
    private String logIn() throws InterruptedException {
        Intent intent = null;
        // One 15 s deadline covers both waits in logIn(), so the login screen and the game start
        // must together fit in it.
        long end = System.currentTimeMillis() + 15000;
        while (intent == null && System.currentTimeMillis() < end) {
            idle(100);
            intent = UsdkTest.started(SDKLoginActivity.class);
        }
        assertNotNull("no login screen", intent);
        String account = UsdkTest.newAccount();
        // The login screen is not launched by Robolectric, so it is built from the captured
        // intent.
        UsdkTest.logIn(Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get(), account, "secret1");
        engine = EgretNativeAndroid.current();
        while (engine.getRootFrameLayout() == null && System.currentTimeMillis() < end) idle(100);
        assertNotNull("the game never showed", engine.getRootFrameLayout());
        return account;
    }

    private void game(String name, String message) throws InterruptedException {
        engine.callFromGame(name, message);
        // Idling lets the host's reply reach sentToGame before lastSent() reads it.
        idle(100);
    }

    private String lastSent() {
        // Returns the most recent message. It fails if nothing has been sent yet.
        return engine.sentToGame.get(engine.sentToGame.size() - 1);
    }

    @Test
    public void startShowsTheLoadingViewThenTheGameFromTheConfiguredUrl() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GameLoadingView);
        // The runtime jar is already in the files directory before the player agrees or logs in.
        assertTrue(new File(main.getFilesDir(), "runtime-dex.jar").exists());
        agreeAndGrant();
        logIn();
        assertEquals("http://game.example/103/android/index.html", engine.getGameUrl());
        // Once the game shows, its root layout has replaced the loading view as the first child.
        assertEquals(engine.getRootFrameLayout(), content.getChildAt(0));
    }

    @Test
    public void theGameStartsWhenItsAddressComesAfterABadReplyAndAfterLogin() throws Exception {
        final CountDownLatch loggedIn = new CountDownLatch(1);
        final AtomicInteger asked = new AtomicInteger();
        // The static OkHttpClient field is swapped through reflection, and the finally block
        // restores it because later tests share it.
        Field field = PlatformInstance.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // The config server answers only after login: with an error, then without the address, then as it is.
        field.set(null, client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // n counts requests. Request 0 gets a 503, request 1 gets a 200 with {"code":0}
                // and no address, and every request from 2 on goes to the real server.
                int n = asked.getAndIncrement();
                if (n > 1) return chain.proceed(chain.request());
                try {
                    // Both fake replies are held until the latch is released, for at most 20 s.
                    loggedIn.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(n == 0 ? 503 : 200).message("stand-in")
                        .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0}")).build();
            }
        }).build());
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Polls the main looper every 100 ms and releases the latch once the expected
                // toast has shown.
                if (ShadowToast.showedToast("没有获取游戏地址")) loggedIn.countDown();
                else handler.postDelayed(this, 100);
            }
        });
        try {
            startGame();
        } finally {
            // Releases the latch even if the login fails, so a held request does not wait out its
            // 20 s.
            loggedIn.countDown();
            field.set(null, client);
        }
        // After the error and the empty reply, the game still ends up on the configured URL from
        // the third, real request.
        assertEquals("http://game.example/103/android/index.html", engine.getGameUrl());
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
    public void theLoggedInAccountReachesTheGameOnLogin() throws Exception {
        String account = startGame();
        assertEquals(account, GameUSDK.getInstance().getGameUser().getUname());
        game("__login", "{}");
        // The reply is the event name, a space and then JSON, so the prefix is cut off before
        // parsing.
        JSONObject answer = new JSONObject(lastSent().substring("__login ".length()));
        assertEquals(0, answer.getInt("code"));
        assertEquals(GameUSDK.getInstance().getGameUser().getUid(), answer.getJSONObject("loginArgs").getString("super_user_id"));
        assertEquals(GameUSDK.getInstance().getGameUser().getToken(), answer.getJSONObject("loginArgs").getString("token"));
    }

    @Test
    public void anUnpaidOrderReachesTheGameAsCode402() throws Exception {
        startGame();
        game("__pay", "{\"id\":\"o1\",\"itemId\":\"g1\",\"itemName\":\"gem\",\"itemCount\":1,\"cost\":\"6\","
                + "\"userId\":\"r1\",\"serverid\":\"s1\",\"level\":3}");
        idle(1000);
        UsdkTest.realName("110101199003074514");
        // The pay page is closed without paying, so the game must receive code 402.
        UsdkTest.payPage(new String[1]).pause().stop().destroy();
        idle(1000);
        assertEquals("__pay {\"code\":402,\"data\":\"订单未支付\"}", lastSent());
    }

    @Test
    public void roleEventsAreReportedAndALevelOnlyWhenItChanges() throws Exception {
        startGame();
        String role = "{\"userId\":\"r1\",\"name\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"one\",\"level\":%d}";
        game("__onRegister", String.format(role, 1));
        game("__onLogin", String.format(role, 1));
        game("__onUpdate", String.format(role, 1));
        game("__onUpdate", String.format(role, 2));
        game("__preCreate", String.format(role, 2));
        game("__preEnter", String.format(role, 2));
        game("__onServerSelect", String.format(role, 2));
        // The seven events give only three reports. Register gives 1002 at level 1 and login gives
        // 1003 at level 1. The update at level 1 gives nothing because the level is unchanged, and
        // the update to 2 gives 1004. The remaining events add nothing in 1002–1004.
        assertEquals("[1002 r1 1, 1003 r1 1, 1004 r1 2]", reported());
    }

    @Test
    public void aRoleKeepsItsHighestLevelAndAnotherRoleHasItsOwn() throws Exception {
        startGame();
        String role = "{\"userId\":\"%s\",\"name\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"one\",\"level\":%d}";
        game("__onRegister", String.format(role, "r1", 5));
        game("__onLogin", String.format(role, "r1", 3));
        game("__onLogin", String.format(role, "r2", 2));
        // r1 registered at level 5, so its login at level 3 is reported at 5. r2 is reported at
        // its own level 2.
        assertEquals("[1002 r1 5, 1003 r1 5, 1003 r2 2]", reported());
    }

    /** The role reports (create, enter, level up) this game made, as "sid role level", after a second. */
    private String reported() throws InterruptedException {
        // Gives the reports a second to reach the server.
        idle(1000);
        // The TreeSet sorts and removes duplicates, so the result does not depend on the order in
        // which reports arrived.
        TreeSet<String> reports = new TreeSet<>();
        for (Map<String, String> report : UnifiedSdk.REPORTS) {
            // Only reports carrying this install's GUID and sid 1002, 1003 or 1004 are counted,
            // because REPORTS can hold other reports.
            if (DataReportManager.getInstance().getGUID().equals(report.get("guid")) && report.get("sid").matches("100[234]")) {
                reports.add(report.get("sid") + " " + report.get("role_id") + " " + report.get("role_level"));
            }
        }
        return reports.toString();
    }

    @Test
    public void selectServerAnswersWhetherTheRoleMayEnter() throws Exception {
        startGame();
        game("__selectServer", "{\"serverId\":\"s1\",\"serverName\":\"one\"}");
        assertEquals("__selectServer {\"code\":true}", lastSent());
    }

    @Test
    public void doLogoutRestartsAndLogsInAnotherUser() throws Exception {
        String first = startGame();
        // The old engine is kept so the test can check that logout made a new one.
        EgretNativeAndroid old = engine;
        game("__doLogout", "");
        String second = logIn();
        assertNotSame(old, engine);
        game("__login", "{}");
        JSONObject answer = new JSONObject(lastSent().substring("__login ".length()));
        assertEquals(GameUSDK.getInstance().getGameUser().getUid(), answer.getJSONObject("loginArgs").getString("super_user_id"));
        assertEquals(second, GameUSDK.getInstance().getGameUser().getUname());
        assertTrue(!second.equals(first));
    }

    @Test
    public void restartEndsTheGameOnce() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        agreeAndGrant();
        logIn();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out with autoflush so the "[game] exit" lines can be counted.
        System.setOut(new PrintStream(printed, true));
        try {
            main.restartGame();
            // Ending the activity after restartGame() must not print a second exit.
            controller.pause().stop().destroy();   // as Android ends a finished activity
        } finally {
            System.setOut(out);
        }
        // The limit -1 keeps a trailing empty piece, so the count stays right when the text ends
        // with the marker. For example, "a[game] exit" splits into ["a", ""], which gives 1.
        assertEquals(1, printed.toString().split("\\[game\\] exit", -1).length - 1);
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
    public void engineErrorsAreShown() throws Exception {
        startGame();
        game("@onJSError", "{\"error\":\"start\"}");
        assertEquals("Native get onJSError message: {\"error\":\"start\"}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksTheGameAndExitAsksThePlayer() throws Exception {
        startGame();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key reaches the game as the event name followed by a space and an empty
        // payload.
        assertEquals("__keyback_event ", lastSent());
        game("__exit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认要退出吗？", ((TextView) shadowOf(dialog).getView()).getText().toString());
        final AlertDialog exitDialog = dialog;
        UsdkTest.assertEndsTheGame(new Runnable() {
            @Override
            public void run() {
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Advances the main looper 700 ms so delayed work after the click can run before
                // assertEndsTheGame checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            }
        });
        assertEquals("__exit {\"code\":0}", lastSent());
        // Exiting must also reach the ad-attribution reporter.
        assertTrue(TrackingTest.reported().contains("JRTTReporter.onExitApp[]"));
    }
}

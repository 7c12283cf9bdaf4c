package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.xutils.tools.PermissionManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import server.H5Sdk;
import server.StubServer;

/**
 * Drives GameUSDK as a game does, from a game activity, against the stand-in server: the user's
 * part (agreement, permissions, the H5 SDK's login form) is done as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UsdkTest {

    /**
     * The game's activity, which every SDK call is handed.
     */
    protected FragmentActivity game;
    /** What the game's listeners heard, e.g. "init ok", "login ok", "pay fail -1 订单未支付". */
    protected final List<String> heard = new ArrayList<>();
    /**
     * Set by loginSuccess.
     */
    protected GameUser user;

    @Before
    public void startGame() throws Exception {
        // StubServer is started before the state is reset and before the activity is built.
        StubServer.start();
        newProcess();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The SDKs keep their state in singletons: a test starts from a new process's state. */
    public static void newProcess() {
        // Every class listed must keep its singleton in a static field named "instance", or
        // setStaticField fails the setup.
        for (Class<?> type : new Class<?>[]{GameUSDK.class, GameUProxyUser.class, GameUProxyPay.class,
                DataReportManager.class, AntiAddictionManager.class, PermissionManager.class,
                SQGamesSDK.class, InitConfigManager.class, ThirdDataReportManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // Platform's static flags and listeners go back to a fresh process's false and null.
        for (String flag : new String[]{"isPermissionPrepared", "isWantLogin", "isIgnoreReportEvent"}) {
            ReflectionHelpers.setStaticField(Platform.class, flag, false);
        }
        for (String listener : new String[]{"mInitListener", "mLoginListener", "mPayListener", "mOrder"}) {
            ReflectionHelpers.setStaticField(Platform.class, listener, null);
        }
        // UserInformation is not cleared; only its login flag is reset.
        UserInformation.getInstance().setLogin(false);
    }

    /**
     * Advances the main looper's clock by millis, 50 ms a turn, and gives the other threads as much
     * real time.
     */
    public static void idle(long millis) throws InterruptedException {
        // Runs whole 50 ms turns, so idle(1000) is 20 turns. A remainder rounds up: idle(120) runs
        // 3 turns, 150 ms.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Idles until the listeners heard what, at most 10 s. */
    protected void await(String what) throws InterruptedException {
        // The 10 s are real time; each round idles 100 ms. On time-out it fails and shows what was
        // heard.
        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains(what) && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertTrue("heard " + heard + ", not " + what, heard.contains(what));
    }

    /** GameUSDK.init as a game calls it, with the switch-account listener set before. */
    protected void init() {
        // The switch-account listener must be set before init.
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                heard.add("switch");
            }
        });
        GameUSDK.getInstance().init(game, new GameUInitListener() {
            @Override
            public void initSuccess() {
                heard.add("init ok");
            }

            @Override
            public void initFail(int code, String msg) {
                heard.add("init fail " + code + " " + msg);
            }
        });
        // onCreate comes after init, as the game's activity would call it.
        GameUSDK.getInstance().onCreate(game, null);
    }

    /** Accepts the agreement and grants the permissions asked for, as the user does. */
    protected void agreeAndGrant() throws InterruptedException {
        // Accepting the agreement is what makes the SDK ask for permissions.
        click(dialog(), "btn_ok");
        ShadowActivity.PermissionsRequest request = grant(game);
        // The game activity hands the answer on to the SDK.
        GameUSDK.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted(request));
        await("init ok");
    }

    /** Grants what the activity asked for and gives it the answer, as Android does. */
    public static ShadowActivity.PermissionsRequest grant(Activity activity) throws InterruptedException {
        // The permissions are granted in the application, so permission checks answer granted,
        // before the activity hears the result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted(request));
        idle(300);
        return request;
    }

    private static int[] granted(ShadowActivity.PermissionsRequest request) {
        // One PERMISSION_GRANTED for each permission asked for, in the same order.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }

    /** GameUSDK.login; the H5 SDK's login screen that it opens. */
    protected SDKLoginActivity login() throws InterruptedException {
        GameUSDK.getInstance().login(game, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser u) {
                user = u;
                heard.add("login ok");
            }

            @Override
            public void loginFail(int code, String msg) {
                heard.add("login fail " + code + " " + msg);
            }
        });
        idle(300);
        // Builds the login screen from the intent the SDK started.
        return (SDKLoginActivity) start(SDKLoginActivity.class);
    }

    /** Logs in with account and password on the login screen's account tab, as the user does. */
    public static void logIn(Activity login, String account, String password) throws InterruptedException {
        click(login.getWindow().getDecorView(), "layout_login_switch_nav_index_account");
        type(login.getWindow().getDecorView(), "et_login", account);
        type(login.getWindow().getDecorView(), "et_login_pwd", password);
        click(login.getWindow().getDecorView(), "btn_user_action");
    }

    /** Starts the SDK, and logs a new account in through the H5 SDK's login screen; its name. */
    protected String loggedIn() throws InterruptedException {
        init();
        agreeAndGrant();
        String account = newAccount();
        logIn(login(), account, "secret1");
        await("login ok");
        return account;
    }

    private static int accounts;

    /** A new account of the H5 SDK, password "secret1", as its user centre leaves one. */
    public static String newAccount() {
        // The static counter keeps names apart within a run, and nanoTime adds three more digits.
        // For example, counter 1 and 437 give "usdk1001437".
        String account = "usdk" + (1000 + ++accounts) + (System.nanoTime() % 1000);
        H5Sdk.addUser(account, "secret1", "");
        return account;
    }

    /** Calls the page's bridge (window._dsbridge.call) of a web view, as the page's script does. */
    public static String jsCall(WebView webView, String method, String argsJson) throws Exception {
        // The interface's class may not be public, so its call method is found and made accessible
        // by reflection. The 200 ms idle lets work posted by the call run.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        assertNotNull("no JS bridge", bridge);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String result = (String) call.invoke(bridge, method, argsJson);
        idle(200);
        return result;
    }

    /** Fills the real-name dialog and submits it. */
    public static void realName(String idCard) throws InterruptedException {
        View dialog = dialog();
        type(dialog, "et_realname_name", "张三");
        type(dialog, "et_realname_idcard", idCard);
        click(dialog, "btn_realname");
        // Gives the real-name answer time to come back.
        idle(1000);
    }

    /** The pay page the plug-in opened, after the browser has fetched it; the order's pay data. */
    public static ActivityController<WebViewActivity> payPage(String[] payData) throws Exception {
        // The page's URL is fetched for real and must hold "订单号"; its payData query parameter is
        // handed back through payData.
        Intent intent = started(WebViewActivity.class);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        String url = shadowOf((WebView) view(page.get().getWindow().getDecorView(), "sq_h5_sdk_webview")).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("订单号"));
        }
        payData[0] = Uri.parse(url).getQueryParameter("payData");
        return page;
    }

    /** Builds the activity of type that a startActivity asked for. */
    public static Activity start(Class<? extends Activity> type) {
        Intent intent = started(type);
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next intent started for an activity of type (others started before it are passed over), or null. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The last shown dialog that still shows. */
    public static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, skipping dismissed ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        throw new AssertionError("no dialog shows");
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        // Ids are looked up by name at run time through ResourceMan. The unchecked cast to T can
        // fail only at the caller, with a ClassCastException.
        T view = (T) root.findViewById(ResourceMan.getResourceId(root.getContext(), id));
        assertNotNull("no view " + id, view);
        return view;
    }

    public static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    /** Clicks what shows text. */
    public static void clickText(View root, String text) throws InterruptedException {
        View found = find(root, text);
        assertNotNull("nothing shows " + text, found);
        found.performClick();
        idle(200);
    }

    /**
     * Depth first, in child order. A view that is not VISIBLE is skipped together with its
     * children.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals also matches styled (Spanned) text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void click(View root, String id) throws InterruptedException {
        view(root, id).performClick();
        // Every click idles 200 ms so that work it posts runs before the next step.
        idle(200);
    }

    /** Runs action, which must end the game with System.exit(0). */
    public static void assertEndsTheGame(Runnable action) {
        SecurityManager manager = System.getSecurityManager();
        // Allows every permission except exit, so only System.exit is stopped, and it becomes a
        // SecurityException carrying its status. The previous manager is put back in the finally.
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
            action.run();
            // fail throws AssertionError, which the catch below does not take.
            fail("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(manager);
        }
    }
}

/*
 * Robolectric tests of the UCGameSdk shell's event delivery. Because the shell is a process-wide
 * singleton, each test resets its state and cached body by reflection, and registers a receiver
 * that appends what it hears to a list. Each test then drives init, login, logout, pay, role data
 * or exit and compares the list's text with the expected order. Events arrive through the main
 * looper, so tests idle that looper, and waitToHear also polls while init runs on another thread.
 * Tests that need a working body either load one through the loader's private loadJava or place a
 * proxy in the loader's cache.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.log.LogManager;
import cn.uc.gamesdk.param.SDKParams;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * Shared by every test in the process, which is why setUp clears its state and both cached
     * bodies before each test.
     */
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;
    /**
     * Assertions compare this list's toString, so both the order and the exact text of each entry
     * matter.
     */
    private final List<String> heard = new ArrayList<String>();

    /** A receiver that writes down each event it hears. */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        // The event numbers in the annotations pick which callback runs; the login entry keeps
        // only whether the sid starts with "sid-", so the text stays the same across runs.
        @Subscribe(event = 1) void onInitSucc(String msg) { heard.add("init ok"); }
        @Subscribe(event = 2) void onInitFailed(String msg) { heard.add("init failed"); }
        @Subscribe(event = 3) void onLoginSucc(String sid) { heard.add("login " + sid.startsWith("sid-")); }
        @Subscribe(event = 5) void onLogoutSucc(String msg) { heard.add(msg); }
        @Subscribe(event = 6) void onLogoutFailed(String msg) { heard.add(msg); }
        @Subscribe(event = 7) void onPay(String msg) { heard.add(msg); }
        @Subscribe(event = 8) void onRoleData(String msg) { heard.add(msg); }
        @Subscribe(event = 9) void onExit(String msg) { heard.add(msg); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        set(sdk, "state", enumValue(UCGameSdk.class, "IDLE"));   // the shell is a process-wide singleton
        set(sdk, "sdk", null);
        set(SdkLoader.getInstance(), "sdk", null);
        // Registered only after the reset, so the receiver belongs to the fresh state; tearDown
        // removes it so a later test's receiver is the only one heard.
        sdk.registeSDKEventReceiver(receiver);
    }

    @After
    public void tearDown() {
        sdk.unregisterSDKEventReceiver(receiver);
    }

    @Test
    public void initWithoutTheSdkBodyIsHeardFailedAndCanBeRetried() throws Exception {
        // No body is loaded, so init is heard as failed; a second init is heard as failed too,
        // which shows a failure does not leave the shell stuck.
        sdk.initSdk(activity, new SDKParams());
        waitToHear(1);
        sdk.initSdk(activity, new SDKParams());
        waitToHear(2);
        assertEquals("[init failed, init failed]", heard.toString());
        // After the failed inits, login throws AliNotInitException instead of reaching a body.
        try {
            sdk.login(activity, null);
            fail("login before init");
        } catch (AliNotInitException expected) {
        }
    }

    @Test
    public void theReadmeGameLogsInThroughTheSdkBodyAndCallsRefuseAsWritten() throws Exception {
        loadSdkBody();
        // Building the activity is expected to init and log in on its own; the two events awaited
        // are "init ok" and "login true", the first two entries of the later list.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        waitToHear(2);
        assertTrue(game.sid.startsWith("sid-"));
        SDKParams role = new SDKParams();
        role.put("roleId", "r1");
        // The first logout is heard as "logged out"; the second is heard as "not logged in"
        // because the session has already ended.
        sdk.logout(game, null);
        sdk.logout(game, null);
        sdk.pay(game, role);
        sdk.submitRoleData(game, role);
        sdk.exit(game, null);
        // Drains the events queued on the main looper so the list is complete before it is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init ok, login true, logged out, not logged in, order 1 unpaid, role data [roleId], exit]",
                heard.toString());
        try {
            // Empty pay params and null role data are refused with IllegalArgumentException, and a
            // null activity with AliLackActivityException.
            sdk.pay(game, new SDKParams());
            fail("pay with empty params");
        } catch (IllegalArgumentException expected) {
        }
        try {
            sdk.submitRoleData(game, null);
            fail("role data without params");
        } catch (IllegalArgumentException expected) {
        }
        try {
            sdk.exit(null, null);
            fail("exit without activity");
        } catch (AliLackActivityException expected) {
        }
        controller.destroy();
        sdk.unregisterSDKEventReceiver(receiver);
        sdk.initSdk(game, null);   // already initialised: event 1 again, but no one listens now
        shadowOf(Looper.getMainLooper()).idle();
        // Still 7, the entries of the list above: the receiver was removed before the repeated
        // init, so its event reaches no one.
        assertEquals(7, heard.size());
    }

    @Test
    public void initHandsTheGamesParamsAndTheVersionToTheSdkBody() throws Exception {
        // A one-slot array lets the anonymous handler hand its argument back to the test.
        final SDKParams[] given = new SDKParams[1];
        final CountDownLatch inited = new CountDownLatch(1);
        set(SdkLoader.getInstance(), "sdk", Proxy.newProxyInstance(ISdk.class.getClassLoader(), new Class<?>[]{ISdk.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every call on the proxy is treated as the init, and its second argument
                        // is kept as the params.
                        given[0] = (SDKParams) args[1];
                        inited.countDown();
                        return null;
                    }
                }));
        SDKParams params = new SDKParams();
        params.put("gameId", 42);
        sdk.initSdk(activity, params);
        // The latch wait is bounded at 5 s so the test fails instead of hanging if init never
        // reaches the body.
        assertTrue(inited.await(5, TimeUnit.SECONDS));
        assertEquals(42, given[0].get("gameId"));
        // The version is looked for among all values, whatever key the shell put it under.
        assertTrue(given[0].containsValue("6.0.0"));
    }

    /** Idles the main looper while the init thread runs, until n events were heard. */
    private void waitToHear(int n) throws InterruptedException {
        // Each turn advances the looper's clock by 50 ms and sleeps 20 ms of real time for the
        // init thread; after 5 s the assert fails with what was heard.
        long end = System.currentTimeMillis() + 5000;
        while (heard.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("heard " + heard, heard.size() >= n);
    }

    /**
     * The body's file name in assets is hidden text, so the loader finds nothing to extract. This runs
     * its own loadJava on a path holding no dex: the class loader asks its parent first and finds the
     * stand-in body, and the result goes where loadSdk caches it.
     */
    private void loadSdkBody() throws Exception {
        Application app = activity.getApplication();
        // LogManager must be set up before loadJava runs, as it is inside initSdk.
        LogManager.init(app, "6.0.0");   // as initSdk does before it loads
        Object loader = SdkLoader.getInstance();
        // Looked up by its exact parameter types (String, String, Application); a change to that
        // signature breaks this test with NoSuchMethodException.
        Method loadJava = loader.getClass().getDeclaredMethod("loadJava", String.class, String.class, Application.class);
        loadJava.setAccessible(true);
        // The cache directory serves as both the dex's folder and the output folder, and none.dex
        // does not exist there.
        String dir = app.getCacheDir().getPath();
        set(loader, "sdk", loadJava.invoke(loader, dir + "/none.dex", dir, app));
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> outer, String name) throws Exception {
        // Returns the named constant of the first enum declared inside outer, and throws
        // IllegalStateException if outer declares none.
        for (Class<?> c : outer.getDeclaredClasses()) {
            if (c.isEnum()) return Enum.valueOf((Class) c, name);
        }
        throw new IllegalStateException();
    }
}

/*
 * Base class for these Robolectric tests. startGame gives each test a started server, a fresh
 * process state via UsdkTest and a new game activity. init and logIn then bring the SDK up to a
 * logged-in user. callback records each outcome as a string in heard, and await and awaitToast
 * idle the main looper in 100 ms steps until the expected string appears or 10 s of wall time
 * pass.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.game.usdk.UsdkTest;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.gamesdk.baselibs.utils.ResourceMan;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Drives the H5 SDK as the platform's SQPlatformSDK does, from a game activity, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSDKApplication.class)
public abstract class H5Test {

    /**
     * The host activity that every SDK call in these tests receives, built fresh in startGame.
     */
    protected Activity game;
    /** What the game's callbacks heard, e.g. "login ok 1", "pay fail 2 订单未支付". */
    protected final List<String> heard = new ArrayList<>();
    /**
     * The data passed to the most recent onSuccess. Tests read the login token app_pst from it.
     */
    protected Bundle lastBundle;

    @Before
    public void startGame() throws Exception {
        StubServer.start();
        UsdkTest.newProcess();
        // isSendCodeValid is a static field, so it is set before every test and no earlier test's
        // value carries over.
        CountDownView.isSendCodeValid = true;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void idle(long millis) throws InterruptedException {
        UsdkTest.idle(millis);
    }

    /** Idles until the latest toast says text, at most 10 s. */
    protected static void awaitToast(String text) throws InterruptedException {
        // The deadline is wall-clock time while idle advances the looper. The final assertEquals
        // shows the last toast when none matched.
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Idles until the callbacks heard what, at most 10 s. */
    protected void await(String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains(what) && System.currentTimeMillis() < end) {
            idle(100);
        }
        // The failure message lists everything heard so far.
        assertTrue("heard " + heard + ", not " + what, heard.contains(what));
    }

    protected SQSDKCallback callback(final String name) {
        // Example: callback("login") getting onSuccess(1, data) adds "login ok 1" and keeps data
        // in lastBundle. onFailure(3, "x") adds "login fail 3 x".
        return new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                lastBundle = data;
                heard.add(name + " ok " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(name + " fail " + code + " " + msg);
            }
        };
    }

    protected void init() throws InterruptedException {
        // onCreate comes before sqSDKInit. The switch listener records back-to-login events as
        // "switch ...". The 500 ms idle lets init's answers arrive.
        SQGamesSDK.getInstance().onCreate(game);
        SQGamesSDK.getInstance().sqSDKInit(game, callback("init"));
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(callback("switch"));
        idle(500);
    }

    /** Calls the login and opens the login screen it starts. */
    protected SDKLoginActivity openLogin() throws InterruptedException {
        SQGamesSDK.getInstance().sqSDKLogin(game, callback("login"));
        // start must follow the call that starts the activity, because it consumes that pending
        // intent.
        SDKLoginActivity login = (SDKLoginActivity) start(SDKLoginActivity.class);
        idle(300);
        return login;
    }

    /** Builds the activity the last startActivity asked for. */
    protected Activity start(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // Builds and sets up the requested type from the last started intent, so the activity sees
        // the same extras the SDK put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        // The cast is unchecked, so a caller asking for the wrong view type gets a
        // ClassCastException at the call site, not here.
        T view = (T) activity.findViewById(ResourceMan.getResourceId(activity, id));
        assertNotNull("no view " + id, view);
        return view;
    }

    protected static void type(Activity activity, String id, String text) {
        EditText field = view(activity, id);
        field.setText(text);
    }

    protected static void click(Activity activity, String id) throws InterruptedException {
        view(activity, id).performClick();
        // The 200 ms idle lets work posted by the click run before the test checks anything.
        idle(200);
    }

    /** Logs in user with password on the account tab and waits for the game to hear it. */
    protected void logIn(String user, String password) throws InterruptedException {
        SDKLoginActivity login = openLogin();
        // Picks the account tab before typing the user and password into its fields. The await
        // fails after 10 s if the game hears anything other than "login ok 1".
        click(login, "layout_login_switch_nav_index_account");
        type(login, "et_login", user);
        type(login, "et_login_pwd", password);
        click(login, "btn_user_action");
        await("login ok 1");
    }
}

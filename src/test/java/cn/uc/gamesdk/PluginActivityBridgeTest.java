/*
 * Checks that the plug-in bridge loads a screen class by package and class name, attaches it to
 * the host activity and forwards lifecycle and key calls in order. It also checks that an absent
 * package is refused and that a class which is no IProxyActivity makes the host finish. The bridge
 * creates PluginScreen itself, so the screen records into static fields that setUp clears before
 * each test.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.activity.PluginActivityBridge;
import cn.uc.gamesdk.bridge.IProxyActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityBridgeTest {
    /**
     * Static, because the test holds no reference to the instance the bridge creates; each
     * forwarded call appends one entry.
     */
    static final List<String> calls = new ArrayList<String>();
    /**
     * Set by attach; the first test expects it to be the host.
     */
    static Activity attachedTo;
    private Activity host;
    private PluginActivityBridge bridge;

    /** The plug-in package's screen: writes down what the host hands it. */
    public static class PluginScreen implements IProxyActivity {
        public void attach(Activity hostActivity) { attachedTo = hostActivity; }
        public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
        public void onStart() { calls.add("start"); }
        public void onResume() { calls.add("resume"); }
        /**
         * Returns true so the test can see the bridge hands the screen's answer back.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) { calls.add("key " + keyCode); return true; }
        public void onPause() { calls.add("pause"); }
        public void onStop() { calls.add("stop"); }
        public void onDestroy() { calls.add("destroy"); }
        /**
         * The rest only satisfy the interface and do nothing.
         */
        public boolean dispatchKeyEvent(KeyEvent event) { return false; }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        public void onBackPressed() { }
        public void onConfigurationChanged(Configuration newConfig) { }
        public boolean onCreateOptionsMenu(Menu menu) { return false; }
        public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }
        public void onNewIntent(Intent intent) { }
        public boolean onOptionsItemSelected(MenuItem item) { return false; }
        public void onRestart() { }
        public void onRestoreInstanceState(Bundle savedInstanceState) { }
        public void onSaveInstanceState(Bundle outState) { }
        public boolean onTouchEvent(MotionEvent event) { return false; }
        public void onWindowAttributesChanged(WindowManager.LayoutParams params) { }
        public void onWindowFocusChanged(boolean hasFocus) { }
    }

    @Before
    public void setUp() {
        calls.clear();
        // setup() drives the host through create, start and resume, so the bridge works with a
        // live activity.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new PluginActivityBridge(host);
    }

    @Test
    public void hostLifecycleAndKeysReachThePluginScreen() {
        // The host's own package is used, so the class comes from the test classpath.
        assertTrue(bridge.loadPlugin(host.getPackageName(), PluginScreen.class.getName()));
        bridge.onCreate(null);
        bridge.onStart();
        bridge.onResume();
        // KEYCODE_BACK is 4, which is the "key 4" entry expected below.
        assertTrue(bridge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        bridge.onPause();
        bridge.onStop();
        bridge.onDestroy();
        assertSame(host, attachedTo);
        // The screen must see the calls in exactly the order the host made them.
        assertEquals("[create, start, resume, key 4, pause, stop, destroy]", calls.toString());
    }

    @Test
    public void missingPackageIsRefusedAndAScreenThatIsNoPluginFinishesTheHost() {
        // An uninstalled package is refused, whatever the class name; null is passed here.
        assertFalse(bridge.loadPlugin("com.example.absent", null));
        // Loading String is expected to succeed, since the class exists, even though it is no
        // plug-in screen.
        assertTrue(bridge.loadPlugin(host.getPackageName(), String.class.getName()));
        bridge.onCreate(null);
        // The test expects onCreate to finish the host when the loaded class is no IProxyActivity.
        assertTrue(host.isFinishing());
    }
}

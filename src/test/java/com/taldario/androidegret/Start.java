package com.taldario.androidegret;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.usdk.UsdkTest;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import server.StubServer;

/**
 * The program's start (README): runs the app on this machine from the manifest's launcher screen, as
 * Android does, with the stand-in server, and lets a person play the game's part from standard input,
 * one line each:
 * "name payload" is a game event handed to the engine (e.g. "__login {}"); "!back" presses the back
 * key; "!click text" clicks what shows that text; "!type id text" types into the field of that id;
 * "!tap id" taps the view of that id as a finger does (the float ball); "!grant" grants the
 * permissions the app asked for (Android's permission prompt). Clicks, taps and typing go to the
 * topmost window that shows; one that takes no focus (the float ball) lets them through to the ones below.
 * It prints what the game is sent, the toasts, the permissions asked for, the texts of each screen,
 * dialog and popup window when it shows, and what an intent that no screen of the app answers would
 * open; the page a new screen's web view opens is fetched, as its browser would.
 * Lines may be piped in: each is taken once the app has printed nothing for a second, and one whose
 * view, field, permission prompt or game does not show yet waits for it, at most 15 s.
 * Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private List<View> shownWindows = new ArrayList<>();
    private ShadowActivity.PermissionsRequest asked;
    private Activity askedBy;
    private boolean grantable;
    /** When the app last printed anything. */
    private volatile long printed;

    @Test
    public void run() throws Exception {
        final PrintStream console = System.out;
        // Every byte the app prints refreshes printed, so the one-second quiet rule for taking
        // input sees all output; autoflush keeps println from holding output back.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed = System.currentTimeMillis();
            }
        }, true));
        StubServer.start();
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // A blocking readLine on standard input never holds up the loop; at end of input the
        // thread just stops adding lines.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    String line;
                    while ((line = in.readLine()) != null) lines.put(line.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A daemon thread so that one still blocked on standard input cannot keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int toasts = 0;
        String line = null;
        long since = 0;
        while (true) {
            // The 15 s wait counts from when the line is taken from the queue, not from when it
            // was typed.
            if (line == null && (line = lines.poll()) != null) since = System.currentTimeMillis();
            // A line is taken once the app has printed nothing for a second; one whose view, field or
            // prompt does not show yet waits for it, at most 15 s.
            long now = System.currentTimeMillis();
            // An empty line is dropped unhandled; a false from handle keeps the line for the next
            // pass.
            if (line != null && now - printed > 1000 && (line.isEmpty() || handle(line, now - since > 15000))) line = null;
            // The main looper is paused, so queued and delayed tasks run only as its clock is
            // advanced here, 50 ms a pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            // Each started intent is taken off the queue once, so every screen opens once.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                // Android's permission prompt is answered by !grant.
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) open(started);
            }
            // Only the latest toast is printed, so two toasts in one pass print as one.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                Toast toast = ShadowToast.getLatestToast();
                System.out.println("[toast] " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
            }
            // topActivity may first close finished screens; a request is compared by identity so
            // the same one is announced once.
            ShadowActivity.PermissionsRequest request = shadowOf(topActivity()).getLastRequestedPermission();
            if (request != null && request != asked) {
                asked = request;
                askedBy = topActivity();
                grantable = true;
                System.out.println("[permissions] asked for " + Arrays.toString(request.requestedPermissions) + " (!grant)");
            }
            List<View> windows = windows();
            for (View window : windows) {
                int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
                // A screen's own window is printed by open; a window already showing last pass is
                // skipped, so each prints once per appearance.
                if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || shownWindows.contains(window)) continue;
                boolean popup = type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
                String shown = texts(window);
                // A window with no text and no view of the app's ids is not printed.
                if (!shown.isEmpty()) System.out.println((popup ? "[popup] " : "[dialog] ") + shown);
            }
            // Windows that closed drop out here, so one that shows again is printed again.
            shownWindows = windows;
            Thread.sleep(50);
        }
    }

    /**
     * Starts the screen the intent names or, naming none, this app's screen whose intent filter answers
     * it; the screen below pauses (and resumes when this one finishes). An intent that no screen of the
     * app answers (a browser link) is printed as what it would open.
     */
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = intent.getComponent();
        if (name == null) {
            // A copy, limited to this app's package, so only its screens answer and the caller's
            // intent is unchanged.
            Intent ours = new Intent(intent).setPackage(app.getPackageName());
            ResolveInfo answer = app.getPackageManager().resolveActivity(ours, PackageManager.MATCH_DEFAULT_ONLY);
            if (answer == null) {
                System.out.println("[open] " + intent.getAction() + " " + intent.getData());
                return;
            }
            name = new ComponentName(answer.activityInfo.packageName, answer.activityInfo.name);
        }
        // The screen below pauses before the new one is created, as on Android.
        if (!activities.isEmpty()) activities.get(activities.size() - 1).pause();
        Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible; the component is set on a
        // copy so getIntent names it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent).setComponent(name)).setup();
        activities.add(controller);
        View screen = controller.get().getWindow().getDecorView();
        System.out.println("[screen] " + type.getSimpleName() + ": " + texts(screen));
        loadPages(screen);
    }

    /** Handles the line; false while what it needs does not show yet, unless it gives up (and says so). */
    private boolean handle(String line, boolean giveUp) {
        // At most 3 parts, so the text of "!type name hello world" stays "hello world".
        String[] words = line.split(" ", 3);
        if (line.equals("!back")) {
            // Down and up, as the key sends them: a screen that does not take the key down goes back on the up.
            Activity activity = topActivity();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (words[0].equals("!click")) {
            View view = null;
            // reachable is topmost first, so the first window showing the text wins.
            for (View window : reachable()) if (view == null) view = UsdkTest.find(window, line.substring("!click ".length()));
            // A tap goes to the clickable view under the text, or to the list's item.
            while (view != null && !view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            if (view == null && !giveUp) return false;
            if (view == null) System.out.println("[start] nothing shows " + line.substring(7));
            else if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else view.performClick();
        } else if (words[0].equals("!tap") && words.length == 2) {
            // Down and up at its centre, as a finger: the view's touch listener takes them (the float ball does).
            View view = byId(words[1]);
            if (view == null && !giveUp) return false;
            if (view == null) System.out.println("[start] no view " + words[1]);
            else for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                // Coordinates are relative to the view; both events share one down time and event
                // time.
                MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        } else if (words[0].equals("!type") && words.length == 3) {
            View view = byId(words[1]);
            // A view of that id that is not a TextView counts as not showing, and the line waits.
            if (!(view instanceof TextView) && !giveUp) return false;
            if (view instanceof TextView) ((TextView) view).setText(words[2]);
            else System.out.println("[start] no field " + words[1]);
        } else if (line.equals("!grant") && !grantable) {
            if (!giveUp) return false;
            System.out.println("[start] no permissions asked for");
        } else if (line.equals("!grant")) {
            grantable = false;
            // Granted in the application first, so a permission check in the callback sees them
            // granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The result goes to the screen that asked, even if another is on top now.
            askedBy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        } else if (line.startsWith("!")) {
            System.out.println("[start] unknown command " + line);
        } else {
            EgretNativeAndroid engine = EgretNativeAndroid.current();
            // Only the first space splits; with no payload the engine gets "".
            String[] event = line.split(" ", 2);
            boolean shows = engine != null && engine.getRootFrameLayout() != null;
            if (!shows && !giveUp) return false;
            if (!shows) System.out.println("[start] no game shows for " + line);
            else engine.callFromGame(event[0], event.length > 1 ? event[1] : "");
        }
        // True means the line is used up.
        return true;
    }

    private Activity topActivity() {
        boolean topGone = false;
        // From the top down, so removing an entry does not shift the ones still to visit.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                // A screen that finished is destroyed, and the screen below it resumes, as Android does.
                activities.remove(i).close();
                // After the removal, i equals the size only when the removed screen was the top.
                topGone |= i == activities.size();
            }
        }
        // At least one screen must remain open for this and the return below.
        if (topGone) activities.get(activities.size() - 1).resume();
        return activities.get(activities.size() - 1).get();
    }

    /**
     * The windows that show (screens, dialogs, popups), bottom first, as Android stacks them: each over
     * its screen and under the screens started later. A destroyed screen's windows are gone.
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Object manager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Every view added to the window manager, including screens' own windows.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            Activity owner = owner(window);
            // A window with no owning screen is kept.
            if (window.getVisibility() == View.VISIBLE && (owner == null || !owner.isDestroyed())) windows.add(window);
        }
        // List.sort is stable, so windows of one layer keep the order they were added.
        windows.sort(Comparator.comparingInt(this::layer));
        return windows;
    }

    private int layer(View window) {
        Activity owner = owner(window);
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i).get();
            // E.g. with two screens: screen 0 is 0, its dialogs 1, screen 1 is 2, its dialogs 3;
            // windows of no open screen get 4, on top.
            if (activity.getWindow().getDecorView() == window) return 2 * i;
            if (activity == owner) return 2 * i + 1;
        }
        return 2 * activities.size();
    }

    /** The screen a dialog or popup window was made for (a screen's own window has none). */
    private static Activity owner(View window) {
        Context context = window.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The windows a tap reaches, topmost first: through those that take no focus, down to the first that does. */
    private List<View> reachable() {
        // Called only to close finished screens, so their windows drop out.
        topActivity();
        List<View> windows = windows();
        List<View> reached = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0; i--) {
            reached.add(windows.get(i));
            int flags = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags;
            // Either flag lets a tap through; the first window with neither is included and ends
            // the list.
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) break;
        }
        return reached;
    }

    /** The view of that resource id that shows in the topmost window a tap reaches. */
    private View byId(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // An unknown name gives 0, and then no window matches.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View window : reachable()) {
            View view = id == 0 ? null : window.findViewById(id);
            // isShown also requires every ancestor to be visible.
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** Fetches the page each web view of a new screen shows, as its browser would. */
    private static void loadPages(View view) throws Exception {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // Only http and https pages are fetched; a failed fetch throws out of open.
            if (url != null && url.startsWith("http")) {
                try (InputStream in = new URL(url).openStream()) {
                    while (in.read() != -1) ;
                }
                System.out.println("[page] " + url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) loadPages(group.getChildAt(i));
        }
    }

    /** The texts that show; where none do (the float ball), the resource ids of the views that show, for !tap. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, false);
        // The id pass runs only when no text shows at all.
        if (out.length() == 0) collect(view, out, true);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out, boolean ids) {
        // INVISIBLE and GONE views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (!ids && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        // 0x7f is the package byte of the app's own resource ids, so framework ids and NO_ID (-1
        // gives 0xff) are left out.
        if (ids && !(view instanceof ViewGroup) && view.getId() >>> 24 == 0x7f) {
            out.append(" (").append(view.getResources().getResourceEntryName(view.getId())).append(')');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out, ids);
        }
    }
}

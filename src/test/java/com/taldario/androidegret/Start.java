package com.taldario.androidegret;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import server.StubServer;

/**
 * The program's start (README): runs Main on this machine, with the stand-in server, and lets a
 * person play the game's part from standard input, one line each:
 * "name payload" is a game event handed to the engine (e.g. "__login {}"); "!back" presses the back
 * key; "!click text" clicks what shows that text; "!type id text" types into the field of that id;
 * "!grant" grants the permissions the app asked for (Android's permission prompt).
 * It prints what the game is sent, the toasts, the permissions asked for, and the texts of each
 * dialog and screen that shows; the page a new screen's web view opens is fetched, as its browser would.
 * Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Dialog shownDialog;
    private ShadowActivity.PermissionsRequest asked;
    private Activity askedBy;

    @Test
    public void run() throws Exception {
        StubServer.start();
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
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
        reader.setDaemon(true);
        reader.start();
        activities.add(Robolectric.buildActivity(Main.class).setup());
        int toasts = 0;
        while (true) {
            String line;
            while ((line = lines.poll()) != null) {
                if (!line.isEmpty()) handle(line);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
                Activity activity = controller.get();
                activities.add(controller);
                System.out.println("[screen] " + type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
                loadPages(activity.getWindow().getDecorView());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                Toast toast = ShadowToast.getLatestToast();
                System.out.println("[toast] " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
            }
            ShadowActivity.PermissionsRequest request = shadowOf(topActivity()).getLastRequestedPermission();
            if (request != null && request != asked) {
                asked = request;
                askedBy = topActivity();
                System.out.println("[permissions] asked for " + Arrays.toString(request.requestedPermissions) + " (!grant)");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
            }
            Thread.sleep(50);
        }
    }

    private void handle(String line) {
        String[] words = line.split(" ", 3);
        View top = top();
        if (line.equals("!back")) {
            // Down and up, as the key sends them: a screen that does not take the key down goes back on the up.
            Activity activity = topActivity();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (words[0].equals("!click")) {
            View view = find(top, line.substring("!click ".length()));
            // A tap goes to the clickable view under the text.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            if (view == null) System.out.println("[start] nothing shows " + line.substring(7));
            else view.performClick();
        } else if (words[0].equals("!type") && words.length == 3) {
            int id = top.getResources().getIdentifier(words[1], "id", top.getContext().getPackageName());
            View view = id == 0 ? null : top.findViewById(id);
            if (view instanceof TextView) ((TextView) view).setText(words[2]);
            else System.out.println("[start] no field " + words[1]);
        } else if (line.equals("!grant") && asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            askedBy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        } else if (line.startsWith("!")) {
            System.out.println("[start] unknown command " + line);
        } else {
            String[] event = line.split(" ", 2);
            EgretNativeAndroid.current().callFromGame(event[0], event.length > 1 ? event[1] : "");
        }
    }

    private Activity topActivity() {
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                // A screen that finished is destroyed, as Android does.
                if (!activity.isDestroyed()) activities.get(i).pause().stop().destroy();
                activities.remove(i);
            }
        }
        return activities.get(activities.size() - 1).get();
    }

    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return topActivity().getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Fetches the page each web view of a new screen shows, as its browser would. */
    private static void loadPages(View view) throws Exception {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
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

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

package com.taldario.androidegret;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import server.StubServer;

/**
 * The program's start (README): runs Main on this machine, with the stand-in server, and lets a
 * person play the game's part from standard input, one line each:
 * "name payload" is a game event handed to the engine (e.g. "__login {}"); "!back" presses the back
 * key; "!click text" clicks what shows that text; "!type id text" types into the field of that id.
 * It prints what the game is sent, the toasts, and the texts of each dialog and screen that shows.
 * Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<Activity> activities = new ArrayList<>();
    private Dialog shownDialog;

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
        activities.add(Robolectric.buildActivity(Main.class).setup().get());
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
                Activity activity = Robolectric.buildActivity(type, started).setup().get();
                activities.add(activity);
                System.out.println("[screen] " + type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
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
            Activity activity = topActivity();
            if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                activity.onBackPressed();
            }
        } else if (words[0].equals("!click")) {
            View view = find(top, line.substring("!click ".length()));
            if (view == null) System.out.println("[start] nothing shows " + line.substring(7));
            else view.performClick();
        } else if (words[0].equals("!type") && words.length == 3) {
            int id = top.getResources().getIdentifier(words[1], "id", top.getContext().getPackageName());
            View view = id == 0 ? null : top.findViewById(id);
            if (view instanceof TextView) ((TextView) view).setText(words[2]);
            else System.out.println("[start] no field " + words[1]);
        } else if (line.startsWith("!")) {
            System.out.println("[start] unknown command " + line);
        } else {
            String[] event = line.split(" ", 2);
            EgretNativeAndroid.current().callFromGame(event[0], event.length > 1 ? event[1] : "");
        }
    }

    private Activity topActivity() {
        for (int i = activities.size() - 1; i > 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) activities.remove(i);
        }
        return activities.get(activities.size() - 1);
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

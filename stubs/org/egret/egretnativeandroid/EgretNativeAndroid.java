/*
 * Stand-in for the Egret game engine (outside code that can't be had). It runs no game: it keeps
 * its config and the interfaces that the native side registers, gives a plain FrameLayout as the
 * game's view, hands the game's events to those interfaces on the main thread, and prints each call
 * that the native side makes to the game. In the start the game's events come from standard input,
 * one a line: "name payload".
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    private static EgretNativeAndroid current;

    public final Config config = new Config();
    /** Each call the native side made to the game, as "name message". */
    public final List<String> sentToGame = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Context context;
    private FrameLayout root;
    private String gameUrl;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /** The engine made last: the one the game's events go to. */
    public static EgretNativeAndroid current() {
        return current;
    }

    /**
     * Always true in this stub, whereas the Egret engine checks that the device supports the
     * OpenGL ES version it needs.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(name + " " + message);
        System.out.println("[game] <- " + name + " " + message);
    }

    public boolean initialize(String url) {
        gameUrl = url;
        root = new FrameLayout(context);
        System.out.println("[game] loading " + url);
        return true;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    /**
     * Empty in this stub, whereas the engine pauses the running game.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        System.out.println("[game] exit");
    }

    /**
     * The game calls the native side: the interface registered under name gets message on the
     * main thread.
     */
    public void callFromGame(final String name, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                INativePlayer.INativeInterface callback = interfaces.get(name);
                if (callback == null) {
                    System.out.println("[game] no interface " + name);
                } else {
                    callback.callback(message);
                }
            }
        });
    }
}

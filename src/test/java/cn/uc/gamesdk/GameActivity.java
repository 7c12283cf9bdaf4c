/*
 * Registers an event receiver, starts the channel SDK, logs in once init succeeds and keeps the
 * session id from the login. The receiver is registered before initSdk so the init events reach
 * it, and it is unregistered in onDestroy.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.param.SDKParams;

/** The README's example of a game using the channel SDK shell, as it stands there. */
public class GameActivity extends Activity {
    /**
     * Stays null until the login-success event arrives.
     */
    String sid;   // the channel's session id, for the game's own server

    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        // The subscribe codes bind 1 to init success, 2 to init failure and 3 to login success.
        @Subscribe(event = 1)
        void onInitSucc(String msg) {
            try {
                // Login passes no parameters; if login throws, the error is only logged and sid
                // stays null.
                UCGameSdk.defaultSdk().login(GameActivity.this, null);
            } catch (Exception e) {
                Log.e("game", "login refused", e);
            }
        }

        @Subscribe(event = 2)
        void onInitFailed(String msg) {
            Log.w("game", "channel SDK init failed");
        }

        @Subscribe(event = 3)
        void onLoginSucc(String sid) {
            GameActivity.this.sid = sid;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initSdk, or the init events could arrive with no receiver registered.
        UCGameSdk.defaultSdk().registeSDKEventReceiver(receiver);
        try {
            UCGameSdk.defaultSdk().initSdk(this, new SDKParams());
        } catch (AliLackActivityException e) {
            Log.e("game", "no activity", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        super.onDestroy();
    }
}

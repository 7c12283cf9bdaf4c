/*
 * Stand-in for the super SDK (outside code that can't be had), the channel aggregator that the game
 * shell drives. It answers plainly on its own: init succeeds, login gives a new stand-in user,
 * pay answers unpaid, logout and role data succeed, canEnter lets the role in, and exit asks the
 * player in a dialog.
 */
package com.supersdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.CanEnterListen;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SuperHelper {
    private static final String TAG = "SuperHelper";
    private static final SuperHelper api = new SuperHelper();
    private static final AtomicInteger users = new AtomicInteger(10000);

    private Activity activity;
    private LogoutListen logoutListen;

    public static void init(Application application) {
        Log.i(TAG, "init");
    }

    public static SuperHelper geApi() {
        return api;
    }

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void register_logoutListen(LogoutListen listen) {
        logoutListen = listen;
    }

    /** A new stand-in user logs in each time. */
    public void login(LoginListen listen) {
        try {
            JSONObject user = new JSONObject();
            user.put("super_user_id", String.valueOf(users.incrementAndGet()));
            user.put("token", UUID.randomUUID().toString());
            user.put("auth", 0);
            user.put("birthday", "");
            listen.login_success(user.toString());
        } catch (JSONException e) {
            listen.login_defeat(e.getMessage());
        }
    }

    public void logout(LogoutListen listen) {
        listen.logout_success("");
    }

    public void pay(SupersdkPay pay, PayListen listen) {
        Log.i(TAG, "pay " + pay.getGame_order_sn() + " " + pay.getMoney());
        listen.pay_defeat("unpaid");
    }

    public void setData(GameInfor infor, GameInforListen listen) {
        Log.i(TAG, "setData " + infor.getRole_type() + " " + infor.getRole_id());
        listen.game_info_success("");
    }

    public void canEnter(GameInfor infor, CanEnterListen listen) {
        listen.canEnterListen(true);
    }

    /** Asks the player whether to leave the game. */
    public void EndGame(final LogoutGameListen listen) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.cancel();
                    }
                })
                .show();
    }

    public void activity_start() {
    }

    public void activity_resume() {
    }

    public void activity_pause() {
    }

    public void activity_stop() {
    }

    public void activity_restart() {
    }

    public void activity_destroy() {
    }

    public void activity_newIntent(Intent intent) {
    }

    public void activity_Result(int requestCode, int resultCode, Intent data) {
    }

    public void activity_configurationChanged(Configuration newConfig) {
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void activity_save_instance_state(Bundle outState) {
    }

    public void activity_restore_instance_state(Bundle savedInstanceState) {
    }
}

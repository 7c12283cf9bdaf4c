/*
 * Every report goes through report(), which adds the logged-in user's account and uid to the
 * parameters and sends them through ServerCall with empty handlers, so no caller learns the
 * outcome. The role reports also store the server and role they carry in fields that the getters
 * hand out. The online report is a Runnable on a main-looper Handler that posts itself again after
 * each run, started at most once.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;

/**
 * Reports to the SDK's report server: the game's role data (whose server and role it keeps for
 * the web pages), custom events, float menu clicks, login monitor steps, and the time online
 * every five minutes.
 */
public class DataReportManager {

    /**
     * 5 * 60 * 1000 = 300000 ms; the first online report comes one full interval after the start.
     */
    private static final long ONLINE_REPORT_INTERVAL = 5 * 60 * 1000;

    private static DataReportManager instance;

    /**
     * The four role fields stay empty until the first role report, and each later role report
     * overwrites them.
     */
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Non-null once the online loop has started; this is the only guard against a second loop, and
     * nothing in this class clears it.
     */
    private Handler onlineHandler;

    private DataReportManager() {
    }

    public static synchronized DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Entering a server (1001) or creating a role (1002).
     */
    public void reportEnterGameServerData(Activity activity, Bundle data, int dataType) {
        reportRole(activity, data, dataType);
    }

    /**
     * Entering the game (1000) or a role level change (1003).
     */
    public void reportEnterGameData(Activity activity, Bundle data, int dataType) {
        reportRole(activity, data, dataType);
    }

    public void reportCustomEvent(Activity activity, Bundle data) {
        // Copies data so that adding the event and user fields leaves the caller's Bundle
        // unchanged.
        Bundle params = new Bundle(data);
        params.putString("event", "custom");
        report(activity, "URL_EVENT_REPORT", params);
    }

    public void reportFloatClickEvent(Activity activity, String eventName) {
        Bundle params = new Bundle();
        params.putString("event", eventName);
        report(activity, "URL_EVENT_REPORT", params);
    }

    public void monitorDataReport(Activity activity, MonitorItem item) {
        Bundle params = new Bundle();
        params.putString("event", "monitor");
        params.putString("biz_id", item.getBizId());
        params.putString("step", item.getStep());
        params.putInt("cost", item.getCost());
        params.putString("result", item.getResult());
        params.putString("log_info", item.getLogInfo());
        report(activity, "URL_EVENT_REPORT", params);
    }

    /**
     * Starts reporting the time online, once; every five minutes on the main thread.
     */
    public synchronized void getFrequencyOnline(final Activity activity) {
        // A second call returns here, so the loop keeps the activity from the first call.
        if (onlineHandler != null) {
            return;
        }
        onlineHandler = new Handler(Looper.getMainLooper());
        onlineHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInformation info = UserInformation.getInstance();
                Bundle params = new Bundle();
                params.putString("event", "online");
                params.putString("guid", info.getguidForOnline());
                params.putLong("startup_time", info.getTcSatrtupTime());
                params.putLong("login_time", info.getTcLoginTime());
                // The current time in whole seconds minus the startup time; with a startup time of
                // 1000 and a current time of 1300, online_seconds is 300.
                params.putLong("online_seconds", System.currentTimeMillis() / 1000 - info.getTcSatrtupTime());
                report(activity, "URL_EVENT_REPORT", params);
                // Posts itself again, so reports repeat every interval for as long as the main
                // looper runs.
                onlineHandler.postDelayed(this, ONLINE_REPORT_INTERVAL);
            }
        }, ONLINE_REPORT_INTERVAL);
    }

    private void reportRole(Activity activity, Bundle data, int dataType) {
        // A missing key becomes "", and the fields change before the request is sent, whether or
        // not it succeeds.
        serverId = data.getString("serverId", "");
        serverName = data.getString("serverName", "");
        roleId = data.getString("roleId", "");
        roleName = data.getString("roleName", "");
        Bundle params = new Bundle(data);
        // One of 1000 to 1003, as the two public callers describe.
        params.putInt("dataType", dataType);
        report(activity, "URL_ROLE_REPORT", params);
    }

    private void report(Activity activity, String urlName, Bundle params) {
        // These are added last and read at send time, so they replace any same-named key in the
        // caller's data.
        params.putString(HttpRequestEntity.LOGIN_ACCOUNT, UserInformation.getInstance().getmUser().getLogin_account());
        params.putString(HttpRequestEntity.UID, UserInformation.getInstance().getmUser().getUid());
        ServerCall.request(activity, urlName, params, new ServerCall.QuietReply() {
            @Override
            void ok(JSONObject body) {
            }

            @Override
            void failed(String msg) {
            }
        });
    }
}

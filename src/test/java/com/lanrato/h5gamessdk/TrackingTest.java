/*
 * Checks what the ad-attribution reporter and the startup report receive. reported() returns, in
 * logged order, every message that ShadowLog recorded under the tag "DataReporter" during the
 * test. MainTest also uses it. The test registers a content provider that returns an advertising
 * id for the set manufacturer, then starts the SDK. It checks that the startup report carries that
 * id, and that the reporter was initialised, got the id, later got the logged-in user's uid and
 * was told about the pause.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lanrato.gamessdk.modules.third.OAIDManagerTest;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.H5Sdk;
import server.H5Services;

public class TrackingTest extends H5Test {

    /** The calls the ad-attribution reporter was handed. */
    public static List<String> reported() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataReporter")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void startupIsReportedWithTheOaidAndTheReporterHearsTheGame() throws Exception {
        // Both the manufacturer and the provider must be in place before init(), because init() is
        // what looks up the id.
        ShadowBuild.setManufacturer("vivo");
        Robolectric.setupContentProvider(OAIDManagerTest.IdProvider.class, "com.vivo.vms.IdProvider");
        init();
        // Lets the asynchronous startup report reach the server before the last recorded startup
        // is read.
        idle(1000);
        Map<String, String> startup = H5Services.STARTUPS.get(H5Services.STARTUPS.size() - 1);
        JSONObject ext = new JSONObject(startup.get("DEBUG_EXT"));
        assertEquals("SUCCESS", ext.getString("result_type"));
        assertEquals("oaid of com.vivo.vms.IdProvider", ext.getString("result"));
        List<String> calls = reported();
        // init must be the first call the reporter receives, and it must carry the app id.
        assertTrue(calls.toString(), calls.get(0).startsWith("JRTTReporter.init[{") && calls.get(0).contains("app_id=100001"));
        assertTrue(calls.toString(), calls.contains("JRTTReporter.setOAID[oaid of com.vivo.vms.IdProvider]"));

        H5Sdk.addUser("kate01", "secret11", "");
        logIn("kate01", "secret11");
        // The uid can only be set after login, so the pause comes after logIn.
        SQGamesSDK.getInstance().onPause(game);
        calls = reported();
        String uid = UserInformation.getInstance().getmUser().getUid();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList(
                "JRTTReporter.setUniqueUid[" + uid + "]", "JRTTReporter.onPause[]")));
    }
}

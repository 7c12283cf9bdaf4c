package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUGameData;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import server.UnifiedSdk;

/** Job 3: role data of each type, the activation and the tracking events reach their servers. */
public class ReportTest extends UsdkTest {

    /**
     * Collects the distinct values of key from requests carrying this guid, skipping those without
     * the key; the TreeSet sorts them, so toString gives a stable order.
     */
    private static TreeSet<String> values(List<Map<String, String>> received, String guid, String key) {
        TreeSet<String> values = new TreeSet<>();
        for (Map<String, String> params : received) {
            if (guid.equals(params.get("guid")) && params.get(key) != null) values.add(params.get(key));
        }
        return values;
    }

    @Test
    public void eachRoleTypeIsReportedSignedWithItsGameEvent() throws Exception {
        loggedIn();
        String guid = DataReportManager.getInstance().getGUID();
        // Type 1005 is sent like the others, but the assertion expects no report with sid 1005.
        for (int type = 1001; type <= 1005; type++) {
            GameUGameData data = new GameUGameData();
            data.setDataType(type);
            data.setZoneId("s1");
            data.setZoneName("一区");
            data.setRoleId("r1");
            data.setRoleName("hero");
            data.setRoleLevel(3);
            // 3000000000 is above the int range; the report must carry it unchanged as
            // "3000000000".
            data.setPower(3000000000L);
            GameUSDK.getInstance().reportData(data);
        }
        // 1.5 s of looper and real time lets the report requests reach the server before its lists
        // are read.
        idle(1500);
        // Login (1000) and the activation (2000) come on their own; 1005 is not a report type.
        assertEquals("[1000, 1001, 1002, 1003, 1004, 2000]", values(UnifiedSdk.REPORTS, guid, "sid").toString());
        assertTrue(values(UnifiedSdk.REPORTS, guid, "role_id").contains("r1"));
        assertTrue(values(UnifiedSdk.REPORTS, guid, "power").contains("3000000000"));
        TreeSet<String> events = values(UnifiedSdk.EVENTS, guid, "event_name");
        // Each event must appear at least once; other events may be present too.
        for (String event : new String[]{"launch_game", "sdk_permission_result", "sdk_invoke_login",
                "sdk_verify_token_success", "game_select_server", "game_create_role", "game_enter_game"}) {
            assertTrue(events + " lacks " + event, events.contains(event));
        }
    }
}

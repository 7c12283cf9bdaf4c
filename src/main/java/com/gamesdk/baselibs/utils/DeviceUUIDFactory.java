package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * A device id that stays the same for this device: made once from ANDROID_ID (or at random when
 * that is missing or the known broken value) and kept in preferences.
 */
public class DeviceUUIDFactory {

    private static final String DB_NAME = "sdk_device_id";
    private static final String KEY_DEVICE_ID = "device_uuid";
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static DeviceUUIDFactory instance;
    private final String uuid;

    private DeviceUUIDFactory(Context context) {
        String stored = DBUtil.getString(context, DB_NAME, KEY_DEVICE_ID);
        // A stored id always wins, so the id does not change once made.
        if (StringVerifyUtil.isNotEmpty(stored)) {
            uuid = stored;
            return;
        }
        // nameUUIDFromBytes is deterministic, so the same ANDROID_ID gives the same UUID again
        // after app data is cleared.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID made;
        try {
            made = StringVerifyUtil.isNotEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"))
                    : UUID.randomUUID();
        } catch (Exception e) {
            // Reached only if UTF-8 encoding fails; a random id is then stored like any other.
            made = UUID.randomUUID();
        }
        uuid = made.toString();
        DBUtil.setString(context, DB_NAME, KEY_DEVICE_ID, uuid);
    }

    /**
     * The context is used only on the first call.
     */
    public static synchronized DeviceUUIDFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUUIDFactory(context);
        }
        return instance;
    }

    public String getDeviceUUID() {
        return uuid;
    }
}

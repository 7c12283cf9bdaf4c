package com.gamesdk.baselibs.utils;

import android.content.Context;

import cn.uc.gamesdk.log.DeviceInfo2;

public class MacAddressUtil {

    /** The Wi-Fi MAC address, "" when it can't be read. */
    public static String getMacAddress(Context context) {
        String mac = DeviceInfo2.getMacAddress(context);
        // Callers get "" rather than null, so the result can be joined into strings or compared
        // with no null check.
        return mac != null ? mac : "";
    }
}

package com.lanrato.gamessdk.modules.oaid;

import android.content.Context;

/**
 * One maker's way to read the device's OAID. getOaid blocks, so it runs off the main thread.
 */
public abstract class BaseDeviceIdHelper {
    protected Context context;

    /**
     * Returns this so the call can be chained. context stays null until this is called.
     */
    public BaseDeviceIdHelper setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The OAID, or "" (some helpers null) when it can't be read. */
    public abstract String getOaid();
}

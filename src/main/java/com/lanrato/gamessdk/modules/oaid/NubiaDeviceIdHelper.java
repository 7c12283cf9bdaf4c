/*
 * Asks a content provider for the OAID by calling its getOAID method and reading the returned
 * Bundle. On API 17 and lower it calls through the ContentResolver; later versions acquire a
 * ContentProviderClient, call it and let it go in finally. A code of 0 means success and the id
 * key holds the OAID. Any other code, a null bundle or an exception gives an empty string.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.gamessdk.modules.SdkLog;

/**
 * 努比亚手机OAID获取
 */

public class NubiaDeviceIdHelper extends BaseDeviceIdHelper {

    @Override
    public String getOaid() {
        String oaid = "";
        try {
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            Bundle bundle = null;
            // JELLY_BEAN_MR1 is API 17; up to that level the call goes straight through the
            // resolver.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                bundle = context.getContentResolver().call(uri, "getOAID", null, null);
            } else {
                // acquireContentProviderClient returns null when no provider matches the URI; the
                // call then throws a NullPointerException, which the outer catch turns into an
                // empty oaid.
                ContentProviderClient mContentProviderClient = context.getContentResolver().acquireContentProviderClient(uri);
                try {
                    bundle = mContentProviderClient.call("getOAID", null, null);
                } finally {
                    // Uses release before API 24 and close from API 24 on, also when the call throws.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mContentProviderClient.release();
                    } else {
                        mContentProviderClient.close();
                    }
                }
            }

            if (bundle != null) {
                // A bundle with no code gets the default -1 and counts as failure.
                int code = bundle.getInt("code", -1);
                if (code == 0) {
                    // getString returns null if id is absent, so a success bundle without id
                    // yields null rather than an empty string.
                    oaid = bundle.getString("id");
                } else {
                    oaid = "";
                }
                String failedMsg = bundle.getString("message");
                SdkLog.logInfo("NubiaDeviceIDHelper=> getOAID oaid:" + oaid + "failedMsg:" + failedMsg);
            }
        } catch (Exception locErr) {
            SdkLog.logError("NubiaDeviceIDHelper=> getOAID fail");
            locErr.printStackTrace();
        }

        return oaid;
    }


}

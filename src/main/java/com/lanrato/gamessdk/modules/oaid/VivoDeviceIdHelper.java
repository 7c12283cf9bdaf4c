/*
 * Queries a content provider whose URI path ends with the OAID key and takes the value column of
 * the first row. A null or empty cursor leaves an empty string, and the cursor is closed in
 * finally.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.database.Cursor;
import android.net.Uri;

import com.lanrato.gamessdk.modules.SdkLog;

public class VivoDeviceIdHelper extends BaseDeviceIdHelper {

    /**
     * vivo手机OAID获取
     */
    @Override
    public String getOaid() {
        String oaid = "";
        Cursor cursor = null;
        try {
            String KEY = "OAID";
            // The key goes into the path, giving .../IdentifierId/OAID; no projection, selection
            // or arguments are passed.
            Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/" + KEY);
            cursor = context.getContentResolver().query(uri, null, null,
                    null, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // If the value column is missing, getColumnIndex gives -1 and getString fails;
                    // the catch below then returns oaid still empty.
                    oaid = cursor.getString(cursor.getColumnIndex("value"));
                    SdkLog.logInfo("VivoDeviceIDHelper=> getOAID oaid:" + oaid);
                } else {
                    oaid = "";
                }
            } else {
                oaid = "";
            }
        } catch (Exception locErr) {
            SdkLog.logError("VivoDeviceIDHelper=> getOAID fail");
            locErr.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    // A failure while closing is printed and does not change the returned oaid.
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return oaid;
    }


}

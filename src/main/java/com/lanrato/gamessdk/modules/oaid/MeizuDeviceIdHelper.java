/*
 * Reads the OAID from a content provider. getOaid queries the provider URI with the key in
 * selectionArgs, and readOaidFromCursor takes the value column of the first row. The cursor is
 * closed in a finally block, and any error leaves an empty string.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.database.Cursor;
import android.net.Uri;

import com.lanrato.gamessdk.modules.SdkLog;

public class MeizuDeviceIdHelper extends BaseDeviceIdHelper {

    /**
     * Returns empty for a null or closed cursor; otherwise moves to the first row and reads the
     * value column when it exists. An empty cursor makes getString throw, and getOaid's Throwable
     * catch turns that into an empty result.
     */
    private String readOaidFromCursor(Cursor cursor) {
        String oaid = "";
        if (cursor == null || cursor.isClosed()) {
            return oaid;
        }
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex("value");
        if (columnIndex >= 0) {
            oaid = cursor.getString(columnIndex);
        }
        int isOAIDTrackLimitedIndex = cursor.getColumnIndex("code");
        if (isOAIDTrackLimitedIndex > 0) {
            cursor.getInt(isOAIDTrackLimitedIndex);
        }
        int expiredIndex = cursor.getColumnIndex("expired");
        if (expiredIndex > 0) {
            cursor.getLong(expiredIndex);
        }
        return oaid;
    }

    @Override
    public String getOaid() {
        String oaid = "";
        Cursor cursor = null;
        try {
            try {
                String KEY = "oaid";
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                // Only selectionArgs carries the key; projection, selection and sort order are
                // null.
                cursor = context.getContentResolver().query(uri, null, null,
                        new String[]{KEY},
                        null);
                oaid = readOaidFromCursor(cursor);
                SdkLog.logInfo("MeizuDeviceIDHelper=> getOAID oaid:" + oaid);
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                try {
                    // Errors while closing are ignored so they cannot replace the result.
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            SdkLog.logInfo("MeizuDeviceIDHelper=> getOAID service not found;");
            e.printStackTrace();
        }
        return oaid;
    }
}

/*
 * Looks up one download by id in the system DownloadManager and reports its byte counts and
 * status.
 */
package com.gamesdk.baselibs.network.download;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads a download's progress and state from the system DownloadManager.
 */
public class DownloadManagerPro {

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /** {bytes so far, total bytes, status} of the download; {-1, -1, 0} when it is not known. */
    public int[] getBytesAndStatus(long downloadId) {
        // Defaults returned when no row matches the id; status 0 matches none of DownloadManager's
        // STATUS_ values, so callers can tell it apart.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // moveToFirst is false when the id is unknown, leaving the defaults in place.
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A missing column makes getColumnIndexOrThrow throw; the finally block still
                // closes the cursor.
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }
}

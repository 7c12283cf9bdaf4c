/*
 * Gives an id that stays the same across launches. The first call writes a random UUID into a file
 * in the app's files directory. The id is then read back once and cached in sID for the rest of
 * the process. The method is synchronized, so two threads cannot both create the file. If reading
 * or writing fails, a random UUID is cached instead and is not saved.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * An id for this installation: made at random on first use and kept in a file of the app, so it
 * changes only when the app is installed again.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Set by the first call and returned by every later one in this process, whether it came from
     * the file or from the failure path.
     */
    private static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                }
                FileInputStream in = new FileInputStream(file);
                try {
                    // The buffer is sized from the file length. The loop repeats because a read
                    // may return fewer bytes than asked for, and only the bytes actually read are
                    // decoded.
                    byte[] bytes = new byte[(int) file.length()];
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    sID = new String(bytes, 0, read, "UTF-8");
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This fallback is never written to the file, so the next process may get a
                // different id.
                sID = UUID.randomUUID().toString();
            }
        }
        return sID;
    }
}

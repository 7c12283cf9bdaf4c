package com.gamesdk.baselibs.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;

public class AppUtil {

    /** The name of this process from the activity manager; "" when it is not listed. */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** The name of a process by its id: this one's from the system, others' from /proc. */
    public static String getProcessName(int pid) {
        // Application.getProcessName exists only from API 28 and only for this process.
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try {
            FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
            try {
                byte[] buf = new byte[256];
                // cmdline holds NUL-separated arguments; the name is the part before the first
                // NUL, cut at 256 bytes. A read of -1 leaves end at 0 and gives "".
                int len = in.read(buf);
                int end = 0;
                while (end < len && buf[end] != 0) {
                    end++;
                }
                return new String(buf, 0, end, "UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure to open or read the file, such as a process that has ended, gives "".
            return "";
        }
    }
}

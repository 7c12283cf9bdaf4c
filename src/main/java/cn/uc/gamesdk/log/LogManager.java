/*
 * Holds the process-wide LogRecorder, which stays null until init builds it from the app ID.
 * Calling init again replaces the recorder.
 */
package cn.uc.gamesdk.log;

import android.content.Context;

/**
 * 日志管理工具
 *
 */
public class LogManager
{
    private static LogRecorder recorder;
    private static String logDir = null;

    public static final LogRecorder getRecorder()
    {
        return recorder;
    }

    public static final void init(Context context, String appId)
    {
        // The formatted value becomes the recorder's subDir, which writeLog hands to formatLine
        // when it builds file names.
        logDir = String.format("", appId);
        recorder = LogRecorder.createInstance(context, appId, logDir);
    }
}

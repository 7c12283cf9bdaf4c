/*
 * Writes leveled log entries as backtick-separated lines appended to per-level files, and echoes
 * most of them to logcat. d, i, w and e each build a one-line entry. The analysis methods build
 * key-value text from cached device fields plus per-call values. All of these end in writeLog,
 * which picks a directory through getLevelDir, getLevelPath and getBaseDir, a file name through
 * formatLine, and an entry prefix through wrapEntry. A missing directory or an I/O error drops the
 * entry silently.
 */
package cn.uc.gamesdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 调试日志记录器
 *
 */
public class LogRecorder
{
    /** 日志标签 */
    private static final String TAG = "LogRecord";
    /** 日志开关 */
    private static final boolean ENABLED = true;

    /** app ID */
    private String appId;
    /** 上下文 */
    private Context context = null;
    /** 分析日志各个参数字段缓存 */
    private Map<String, String> commonParams = null;
    /**
     * Tag set once at creation and passed by every public logging method to writeLog for the file
     * name.
     */
    private String subDir;

    private LogRecorder(Context context, String appId, String subDir)
    {
        this.context = context;
        this.appId = appId;
        this.subDir = subDir;
    }

    /**
     * INTERNAL gives the app's files directory, or null when there is no context. SDCARD gives
     * external storage only when it is writable. A null here means no directory, and writeLog then
     * drops the entry.
     */
    private String getBaseDir(Context context, LogStorage type)
    {
        String path = null;
        switch (type)
        {
            case INTERNAL:
                if (context != null)
                {
                    path = context.getFilesDir().getPath();
                }
                break;
            case SDCARD:
                File dir = Environment.getExternalStorageDirectory();
                if (dir != null && dir.canWrite())
                {
                    path = dir.getAbsolutePath();
                }
                break;
            default:
                break;
        }
        return path;
    }

    private String getLevelDir(LogLevel level)
    {
        // External storage is tried first for every level. Only ERROR and STAT fall back to
        // internal storage when the card is not mounted and writable. Other levels then get no
        // directory and are not written.
        LogStorage ls = LogStorage.SDCARD;
        if ((level == LogLevel.ERROR || level == LogLevel.STAT) &&
                !LogUtil.isSdCardMounted())
        {
            ls = LogStorage.INTERNAL;
        }
        return getLevelPath(level, ls);
    }

    @SuppressLint("DefaultLocale")
    private String getLevelPath(LogLevel level, LogStorage storage)
    {
        String base = getBaseDir(context, storage);
        if (base == null)
        {
            return null;
        }
        // In internal storage, ERROR and STAT go to errlog and statlog subdirectories of the files
        // directory. A level not listed here yields null, so its entry is dropped.
        switch (level)
        {
            case ERROR:
                if (storage == LogStorage.SDCARD)
                {
                    base = String.format("", base, 0);
                }
                else
                {
                    base = String.format("%s/errlog", base);
                }
                break;
            case INFO:
            case DEBUG:
                base = String.format("", base, 0);
                break;
            case STAT:
                if (storage == LogStorage.SDCARD)
                {
                    base = String.format("", base, 0);
                }
                else
                {
                    base = String.format("%s/statlog", base);
                }
                break;
            case ANAL:
                base = String.format("", base, 0);
                break;
            case WARN:
                base = String.format("", base, 0);
                break;
            default:
                base = null;
                break;
        }
        return base;
    }

    /**
     * Builds the file name from the level's type word, the current time, the tag and a fixed
     * suffix. DEBUG and INFO share the "debug" type and so share files.
     */
    private String formatLine(LogLevel level, String channelId)
    {
        String time = LogUtil.formatNow(""),
                type = null;
        if (level == LogLevel.ERROR || level == LogLevel.STAT || level == LogLevel.ANAL)
        {
            time = LogUtil.formatNow("");
        }
        switch (level)
        {
            case ERROR:
                type = "error";
                break;
            case DEBUG:
            case INFO:
                type = "debug";
                break;
            case STAT:
                type = "stat";
                break;
            case ANAL:
                type = "anal";
                break;
            case WARN:
                type = "warn";
                break;
            default:
                type = "unknown";
                break;
        }
        return String.format("", type, time, channelId, "log");
    }

    /**
     * ANAL entries get no timestamp prefix here because logAnalysis already puts a time field in
     * the message. Every entry ends with CRLF so it stays one line in the file.
     */
    private String wrapEntry(String entry, LogLevel level)
    {
        StringBuffer sb = new StringBuffer();
        if (level != LogLevel.ANAL)
        {
            sb.append(LogUtil.formatNow("") + "`");
        }
        sb.append(entry + "\r\n");
        return sb.toString();
    }

    /**
     * Line breaks are stripped so an entry cannot span several file lines, and message must not be
     * null. The result is channelId, nickname, message and appId joined by backticks.
     */
    private final String buildMessage(String channelId, String nickname, String message)
    {
        message = message.replace("\n", "").replace("\r", "");
        return LogUtil.joinFields(channelId, nickname, message, appId);
    }

    /**
     * Factory used by LogManager.init; the constructor is private.
     */
    public static final LogRecorder createInstance(Context context, String appId, String subDir)
    {
        return new LogRecorder(context, appId, subDir);
    }

    public void logStatus(int status)
    {
        logAnalysis(status, null);
    }

    /**
     * Adds a "cost" field to the shared fields. time is written as given, with no unit conversion.
     */
    public void logCost(int status, long time)
    {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("cost", String.valueOf(time) + "");
        logAnalysis(status, extras);
    }

    public void logAnalysis(int status, Map<String, String> extras)
    {
        // Device fields are collected on the first call and cached in the recorder, so the system
        // lookups run once. Later calls only overwrite the per-call status and time entries in the
        // same map.
        if (commonParams == null)
        {
            commonParams = new HashMap<String, String>();
            commonParams.put("imei", DeviceInfo2.getImei(context));
            commonParams.put("mac", DeviceInfo2.getMacAddress(context));
            commonParams.put("imsi", DeviceInfo2.getImsi(context));
            commonParams.put("", "API Level-" + Build.VERSION.SDK);
            commonParams.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE);
            commonParams.put("androidId", DeviceInfo2.getAndroidId(context));
            commonParams.put("installId", DeviceInfo2.getInstallTime(context));
            commonParams.put("", appId);
        }
        commonParams.put("status", String.valueOf(status));
        commonParams.put("", LogUtil.formatNow(""));
        // The cached fields come first, then the extras, all joined by backticks. A null extras
        // map adds nothing.
        String message = LogUtil.formatMaps(commonParams, extras);
        Log.i(TAG, message);
        writeLog(message, LogLevel.ANAL, subDir);
    }

    /**
     * 级别为调试的日志
     *
     * @param channelId  渠道ID
     * @param nickname  昵称
     * @param message   调试信息
     */
    public void d(String channelId, String nickname, String message)
    {
        // Logcat gets the raw message, while the file gets the joined line.
        String line = buildMessage(channelId, nickname, message);
        if (ENABLED)
        {
            Log.d(TAG, message);
        }
        writeLog(line, LogLevel.DEBUG, subDir);
    }

    /**
     * 级别为错误的日志
     *
     * @param channelId  渠道ID
     * @param nickname  昵称
     * @param message   错误信息
     * @param e         异常
     * @param errCode   错误码
     *
     */
    public void e(String channelId, String nickname, String message, Exception e, int errCode)
    {
        // Logcat sees the message before the stack trace is appended. printStackTrace also sends
        // the trace to standard error.
        if (ENABLED)
        {
            Log.e(TAG, message);
        }
        if (e != null)
        {
            e.printStackTrace();
        }
        // Either message or e must be non-null, or the replace call below throws.
        message = LogUtil.appendException(message, e);
        // Nine fields with the error code fourth. The blank slots become empty fields between
        // backticks, so the columns keep fixed positions.
        String params = LogUtil.joinFields(channelId,
                nickname,
                "",
                String.valueOf(errCode),
                "",
                "",
                "",
                message.replace("\n", "").replace("\r", ""),
                appId);
        writeLog(params, LogLevel.ERROR, subDir);
    }

    /**
     * 级别为信息的日志
     *
     * @param channelId  渠道ID
     * @param nickname  昵称
     * @param message   调试信息
     *
     */
    public void i(String channelId, String nickname, String message)
    {
        String line = buildMessage(channelId, nickname, message);
        if (ENABLED)
        {
            Log.i(TAG, message);
        }
        writeLog(line, LogLevel.INFO, subDir);
    }

    /**
     * 级别为警告的日志
     *
     * @param channelId  渠道ID
     * @param nickname  昵称
     * @param message   警告信息
     * @param e         异常
     *
     */
    public void w(String channelId, String nickname, String message, Exception e)
    {
        if (ENABLED)
        {
            Log.w(TAG, message);
        }
        if (e != null)
        {
            e.printStackTrace();
        }
        message = LogUtil.appendException(message, e);
        // The warning uses buildMessage's four-field layout after the trace is appended, and
        // buildMessage strips the trace's line breaks.
        message = buildMessage(channelId, nickname, message);
        writeLog(message, LogLevel.WARN, subDir);
    }
    
    /**
     * 写日志，作为代码中调用入口
     *
     * @param message 写的消息
     * @param level   级别
     * @param subDir  日志文件名中的标识
     */
    public void writeLog(String message, LogLevel level, String subDir)
    {
        // Without a usable directory the entry is dropped and no error is raised.
        String logDir = getLevelDir(level);
        if (logDir == null)
        {
            return;
        }
        File file = new File(logDir);
        if (!file.exists())
        {
            // The mkdirs result is not checked. If it fails, opening the file below throws and the
            // catch drops the entry.
            file.mkdirs();
        }
        String fileName = formatLine(level, subDir);
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(logDir + File.separator + fileName, "");
            // Seeking to the current length makes the write append, so earlier entries in the file
            // are kept.
            raf.seek(raf.length());
            // getBytes encodes with the platform default charset.
            raf.write(wrapEntry(message, level).getBytes());
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Closed in finally so the file handle is released even when the write fails.
            if (raf != null)
            {
                try
                {
                    raf.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}

/*
 * Reads device and install identifiers for the analytics log. Each method swallows failures and
 * falls back to DEFAULT_VAULE, so lookup errors stay out of the caller. Values come from the
 * TelephonyManager, WifiManager and Settings.Secure services. The install time comes from
 * PackageInfo, or on old releases from a file status read through reflection.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 获取设备信息工具类
 *
 */
public class DeviceInfo2
{
    /**
     * 所有操作失败后默认值
     */
    private static final String DEFAULT_VAULE = "";

    /**
     * 读取系统文件状态中的字段
     *
     * @param file 文件路径
     * @return 字段值，失败时为-1
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int readFileStatus(String file)
    {
        // Reflects into the non-public android.os.FileUtils class. It creates a FileStatus holder,
        // asks getFileStatus to fill it for the path, and reads an int field from it. -1 covers
        // both a false result and any exception, including the class or method being absent on the
        // running release.
        int result = -1;
        try
        {
            // 结果: 有可能权限错误
            boolean readResult = false;
            Class clazzFileUtils = Class.forName("android.os.FileUtils");
            Class clazzFileStatus = Class.forName("android.os.FileUtils$FileStatus");
            Method methodgetFileStatus = clazzFileUtils.getMethod("getFileStatus", String.class, clazzFileStatus);
            Object objectFileStatus = clazzFileStatus.newInstance();
            Object objectFileUtis = clazzFileUtils.newInstance();
            readResult = (Boolean) methodgetFileStatus.invoke(objectFileUtis, file, objectFileStatus);
            if (!readResult)
            {
                result = -1;
            }
            else
            {
                result = clazzFileStatus.getField("").getInt(objectFileStatus);
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * 获取IMEI信息
     *
     * @param context 上下文
     * @return IMEI信息
     */
    public static String getImei(Context context)
    {
        // Any exception, such as a SecurityException, leaves the fallback value. A null device ID
        // is also mapped to the fallback.
        String result = DEFAULT_VAULE;
        try
        {
            result = getTelephonyManager(context).getDeviceId();
        }
        catch (Exception e)
        {
        }
        result = result != null ? result : DEFAULT_VAULE;
        return result;
    }

    /**
     * 获取IMSI
     *
     * @param context 上下文
     * @return IMSI信息
     */
    public static String getImsi(Context context)
    {
        // Exceptions from the subscriber lookup leave the fallback value.
        String result = DEFAULT_VAULE;
        try
        {
            result = getTelephonyManager(context).getSubscriberId();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * 获取MAC地址信息
     *
     * @param context 上下文
     * @return MAC地址
     */
    public static String getMacAddress(Context context)
    {
        String result = DEFAULT_VAULE;
        try
        {
            WifiManager wm = getWifiManager(context);
            // Each step checks for null, so a missing Wi-Fi service or missing connection info
            // yields the fallback instead of throwing.
            WifiInfo wifiInfo = (wm != null) ? wm.getConnectionInfo() : null;
            result = wifiInfo != null ? wifiInfo.getMacAddress() : DEFAULT_VAULE;
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * 获取AndroidID
     *
     * @param context 上下文
     * @return Android ID
     */
    public static String getAndroidId(Context context)
    {
        // Not wrapped in try, so an exception from the content resolver reaches the caller; only a
        // null result is mapped to the fallback.
        String result = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return result != null ? result : DEFAULT_VAULE;
    }

    /**
     * 获取应用安装时间
     * 旧版本系统读取lib文件夹的文件状态，否则取首次安装时间
     *
     * @param context 上下文
     * @return 安装时间
     */
    public static String getInstallTime(Context context)
    {
        String result = DEFAULT_VAULE;
        // On API 9 and below, the time is the file status of the lib directory beside the app's
        // files directory. A failed read there yields the string "-1".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD)
        {
            File f = new File(context.getFilesDir().getParent() + File.separator + "lib");
            result = String.valueOf(readFileStatus(f.getPath()));
        }
        else
        {
            try
            {
                String packageName = context.getPackageName();
                PackageManager mPm = context.getPackageManager();
                PackageInfo info = mPm.getPackageInfo(packageName, 0);
                // firstInstallTime is in milliseconds since the epoch and is logged as its decimal
                // string.
                result = String.valueOf(info.firstInstallTime);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                result = DEFAULT_VAULE;
            }
        }
        return result;
    }

    /**
     * 获取电话管理器对象
     *
     * @param context 上下文
     * @return 电话管理器对象
     */
    private static TelephonyManager getTelephonyManager(Context context)
    {
        // A null service makes the callers' dereference throw, and their catch blocks absorb it.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取WIFI管理器
     *
     * @param context 上下文
     * @return WIFI管理器对象
     */
    private static WifiManager getWifiManager(Context context)
    {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

}

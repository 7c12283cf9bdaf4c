/*
 * Builds an ordered map of device and app properties under short keys, then flattens it into one
 * Base64 string. The constructor fills every key in a fixed order. Because the class extends
 * LinkedHashMap, getDeviceInfo emits the pairs in that same insertion order, and any entry put
 * later is appended at the end.
 */
package com.game.usdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GameUDeviceInfo extends LinkedHashMap<String, Object> implements Serializable {

    public static final long serialVersionUID = 1L;
    public static final String KEY_IS_CLIENT = "IC";//是否为客户端
    public static final String KEY_DEVICEFORM = "DF";//设备平台ios/android
    public static final String KEY_OS_VERSION = "OS";//操作系统号
    public static final String KEY_ACTIVATION_TIME = "AT";//激活时间
    public static final String KEY_DEVICE_CODE = "DC";//设备码
    public static final String KEY_PHONE_MODEL = "PM";//手机型号
    public static final String KEY_BROWSER = "BW";//浏览器
    public static final String KEY_ACTIVATION_CODE = "AC";//激活码
    public static final String KEY_RESOLUTION = "RL";//分辨率
    public static final String KEY_PACKAGE_NAME = "PN";//包名
    public static final String KEY_PACKAGE_VERSION = "PV";//版本号
    public static final String KEY_SDK_VERSION = "SDKV";//SDK版本号
    public static final String KEY_IDFA = "IDFA";
    public static final String KEY_UEANDROIDID = "UEADID";
    public static final String KEY_ANDROIDID = "ADID";
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_OAID = "OAID";

    /**
     * The context must be an Activity, because the resolution step casts it; any other Context
     * throws ClassCastException.
     */
    public GameUDeviceInfo(Context context) {

        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, DataReportManager.getInstance().getDevicePlatform());
        put(KEY_OS_VERSION, CommonUtils.getOSVersion());
        put(KEY_ACTIVATION_TIME, DBUtil.getString(context, "db_usdk_game", "key_first_launch_time"));
        put(KEY_DEVICE_CODE, CommonUtils.getUnionDeviceId(context));
        put(KEY_PHONE_MODEL, Build.MODEL);
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());
        // Width and height are joined with "*", so 1080 and 1920 give "1080*1920".
        put(KEY_RESOLUTION, ScreenUtil.getInStance((Activity) context).getPxWidth() + "*" + ScreenUtil.getInStance((Activity) context).getPxHeight());
        put(KEY_PACKAGE_NAME, context.getPackageName());
        put(KEY_PACKAGE_VERSION, CommonUtils.getVersionName(context));
        put(KEY_SDK_VERSION, GameUSDKCheckList.SDK_VERSION);
        put(KEY_IDFA, "");
        put(KEY_UEANDROIDID, CommonUtils.getAndroidID(context));
        // ADID stores the MD5 helper's output for the Android ID, while UEADID above stores the
        // raw value.
        put(KEY_ANDROIDID, CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));

        put(KEY_IMEI, CommonUtils.getDeviceId(context));
        put(KEY_OAID, DataReportManager.getInstance().getOAID());
    }

    /**
     * Joins the entries as key=value pairs separated by "|", then Base64-encodes the bytes without
     * line breaks. For IC=1 and PM=X, the text before encoding is "IC=1|PM=X".
     */
    public String getDeviceInfo() {

        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, Object>> keyValues = this.entrySet();
        for (Map.Entry<String, Object> entry : keyValues) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // A null value becomes empty, giving "key=" instead of the text "null".
            if (value == null) {
                value = "";
            }
            sb.append(key)
                    .append("=")
                    .append(value)
                    .append("|");
        }
        String pairs = sb.toString();
        // Drops the trailing "|". On an empty map, length()-1 is -1 and substring throws; the keys
        // the constructor fills prevent this unless entries are removed.
        String deviceInfo = pairs.substring(0, pairs.length() - 1);

        return Base64.encodeToString(deviceInfo.getBytes(), Base64.NO_WRAP);
    }

}

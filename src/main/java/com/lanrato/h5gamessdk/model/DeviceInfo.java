/*
 * Collects a fixed set of device, package and ad-channel values under short keys and turns them
 * into one Base64 string. The constructor reads each value once from the UserInformation
 * singleton, the CommonUtils device id helper and the ad configuration Properties, so an instance
 * is a snapshot taken when it is built. The map is a LinkedHashMap, so getDeviceInfo writes
 * entries in the order the constructor puts them. HttpRequestEntity builds a fresh instance in its
 * Bundle constructor and embeds the encoded string in the tj_h5tg field.
 */
package com.lanrato.h5gamessdk.model;

import android.util.Base64;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>describe:deviceinfo</p>
 */

public class DeviceInfo extends LinkedHashMap<String, Object> implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * 设备编码
     */
    public static final String KEY_DEVICE_CODE = "DC";
    /**
     * 手机型号
     */
    public static final String KEY_PHONE_MODEL = "PM";
    /**
     * 设备安卓版本
     */
    public static final String KEY_OS_VERSION = "OS";
    /**
     * 渠道激活时间
     */
    public static final String KEY_ACTIVATION_TIME = "AT";
    /**
     * 渠道激活码
     */
    public static final String KEY_ACTIVATION_CODE = "AC";
    /**
     * 包名
     */
    public static final String KEY_PACKAGE_NAME = "PN";
    /**
     * 包版本
     */
    public static final String KEY_PACKAGE_VERSION = "PV";
    /**
     * 设备分辨率
     */
    public static final String KEY_RESOLUTION = "RL";
    /**
     * 浏览器
     */
    public static final String KEY_BROWSER = "BW";
    /**
     * 终端类型
     * (deviceForm), android, ios, pc等
     */
    public static final String KEY_DEVICEFORM = "DF";
    /**
     * 是否是客户端上报数据
     */
    public static final String KEY_IS_CLIENT = "IC";
    /**
     * SDK版本
     */
    public static final String KEY_SDK_VERSION = "SDKV";
    /**
     * 苹果用户广告标识
     */
    public static final String KEY_IDFA = "IDFA";
    /**
     * androidid
     */
    public static final String KEY_ANDROIDID = "ADID";
    /**
     * ueandroidid
     */
    public static final String KEY_UEANDROIDID = "UEADID";

    /**
     * 安卓设备IMEI
     */
    public static final String KEY_IMEI = "IMEI";

    /**
     * 安卓设备OAID
     */
    public static final String KEY_OAID = "OAID";

    //--------------------------------- 以下为投放埋点数据 ------------------------------------

    /**
     * 渠道
     */
    public static final String KEY_SDK_RF = "SDK_RF";

    /**
     * 渠道参数
     */
    public static final String KEY_SDK_RFP = "SDK_RFP";
    /**
     * 广告参数
     */
    public static final String KEY_SDK_ADP = "SDK_ADP";

    /**
     * IC, DF, BW and IDFA get constant values, and IMEI comes from CommonUtils with the
     * SDKAppManager context; the rest come from UserInformation. The put order here sets the order
     * of pairs in getDeviceInfo's output, so reordering these lines changes the encoded string.
     */
    public DeviceInfo() {
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, "android");
        put(KEY_OS_VERSION, UserInformation.getInstance().getData_os_version());
        put(KEY_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());
        put(KEY_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        put(KEY_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
        put(KEY_RESOLUTION, UserInformation.getInstance().getData_screenresol());
        put(KEY_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
        put(KEY_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        put(KEY_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());
        put(KEY_IDFA, "");
        put(KEY_ANDROIDID, UserInformation.getInstance().getData_androidid());
        put(KEY_UEANDROIDID, UserInformation.getInstance().getData_ueandroidid());
        put(KEY_IMEI, CommonUtils.getDeviceId(SDKAppManager.getInstance().getContext()));
        put(KEY_OAID, UserInformation.getInstance().getData_oaid());
        // The ad configuration is read under HttpRequestEntity's DATA_ key names, not under this
        // class's short keys. When the Properties object is null or a key is absent, SDK_RF falls
        // back to h5_test and the other two fall back to an empty string.
        Properties adProperties = UserInformation.getInstance().getAdConfigProperties();
        put(KEY_SDK_RF, adProperties != null ? adProperties.getProperty(HttpRequestEntity.DATA_REFERER, "h5_test") : "h5_test");
        put(KEY_SDK_RFP, adProperties != null ? adProperties.getProperty(HttpRequestEntity.DATA_REFERER_PARAM, "") : "");
        put(KEY_SDK_ADP, adProperties != null ? adProperties.getProperty(HttpRequestEntity.DATA_ADPARAM, "") : "");


    }

    /**
     * 获取deviceinfo，格式为 key=value|key=value 经过Base64编码
     */
    public String getDeviceInfo() {
        // Builds key=value pairs joined by | and then drops the trailing separator. For example,
        // IC=1 followed by DF=android gives IC=1|DF=android before encoding.
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            // A null value is written as an empty string, giving key= rather than key=null.
            if (val == null) {
                val = "";
            }
            content.append(key).append("=").append(val).append("|");
        }
        // Needs at least one entry, because on an empty map the length minus one is -1 and
        // substring throws. The bytes use the platform default charset, and NO_WRAP keeps the
        // Base64 output on a single line.
        return Base64.encodeToString(content.toString().substring(0, content.toString().length() - 1).getBytes(), Base64.NO_WRAP);
    }


}

/*
 * Keeps one process-wide store of SDK configuration, device details and login state, reached
 * through getInstance. initCellPhoneInfo reads the app id from the manifest meta-data and fills
 * the device fields. initAdConfig reads channel.cfg into the channel and ad fields and works out
 * data_c_game_id; its last fallback uses data_game_id, which only initCellPhoneInfo sets, so that
 * method has to run first. Other SDK code then reads and overwrites the fields through plain
 * accessors, while getmUser lazily supplies the user's SQUserInfo.
 */
package com.lanrato.h5gamessdk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DeviceUUIDFactory;
import com.gamesdk.baselibs.utils.Installation;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.MacAddressUtil;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

/**
 * 全局配置信息,注册后的一些用户信息，登陆的信息;
 * 注册后的一些信息，登陆的信息放在SQUserInfo
 */
public class UserInformation {
    private static final String TAG = "UserInformation";
    /**
     * Volatile, so a thread that sees it non-null outside the lock in getInstance also sees the
     * fully constructed instance.
     */
    private static volatile UserInformation instance = null;
    /**
     * Zero-length array used only as the monitor for the creation block in getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Holds whatever initAdConfig loaded from channel.cfg, or null if that read gave nothing, in
     * which case every channel field takes its default.
     */
    private Properties adConfigProperties;

    private String appid;
    private String data_activation_time;
    private String data_adbid;
    private String data_adparam;
    private String data_adtype;
    private String data_androidid;
    private String data_apps;
    private String data_c_game_id;
    private String data_deep_link_url;
    private String data_deviceplate;
    private String data_fx_c_game_id;
    private String data_game_id;
    private String data_imei;
    private String data_is_first;
    private String data_isdblink;
    private String data_language;
    private String data_mac;
    private String data_nettype;
    private String data_os_version;
    private String data_package_name;
    private String data_package_version;
    private String data_phone_brand;
    private String data_phone_manufacturer;
    private String data_phone_model;
    private String data_platform;
    private String data_publish_platform;
    private String data_referer;
    private String data_referer_param;
    private String data_screenresol;
    private String data_sdk_version;
    private String data_ueandroidid;
    private String data_version_alias;
    /**
     * Starts as an empty string rather than null, so getData_oaid returns "" until setData_oaid is
     * called.
     */
    private String data_oaid = "";
    private String data_activation_code;
    private String data_device_code;
    private boolean isDisplayCode = false;
    private boolean isInit = false;
    private boolean isLogin = false;

    private boolean isOpenThirdPartLogin = false;
    private boolean isOpenWXLogin = false;
    private boolean isOpenQQLogin = false;
    private boolean isOpenWBLogin = false;

    private SQUserInfo mUser;

    private String data_guidForOnline;

    /**
     * Startup time is stored in seconds by initCellPhoneInfo; login time is reset to 0 there and
     * stays 0 until setTcLoginTime.
     */
    private long tcSatrtupTime;
    private long tcLoginTime;

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building one.
     */
    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private UserInformation() {

    }

    public Properties getAdConfigProperties() {
        return adConfigProperties;
    }

    public String getAppid() {
        return appid;
    }

    public String getData_activation_code() {
        return data_activation_code;
    }

    public String getData_activation_time() {
        return data_activation_time;
    }

    public String getData_adbid() {
        return data_adbid;
    }

    public String getData_adparam() {
        return data_adparam;
    }

    public String getData_adtype() {
        return data_adtype;
    }

    public String getData_androidid() {
        return data_androidid;
    }

    public String getData_apps() {
        return data_apps;
    }

    public String getData_c_game_id() {
        return data_c_game_id;
    }

    public String getData_deep_link_url() {
        return data_deep_link_url;
    }

    public String getData_device_code() {
        return data_device_code;
    }

    public String getData_deviceplate() {
        return data_deviceplate;
    }

    public String getData_fx_c_game_id() {
        return data_fx_c_game_id;
    }

    public String getData_game_id() {
        return data_game_id;
    }

    public String getData_imei() {
        return data_imei;
    }

    public String getData_is_first() {
        return data_is_first;
    }

    public String getData_isdblink() {
        return data_isdblink;
    }

    public String getData_language() {
        return data_language;
    }

    public String getData_mac() {
        return data_mac;
    }

    public String getData_nettype() {
        return data_nettype;
    }

    public String getData_oaid() {
        Logger.i("get oaid:" + data_oaid);
        return data_oaid;
    }

    public String getData_os_version() {
        return data_os_version;
    }

    public String getData_package_name() {
        return data_package_name;
    }

    public String getData_package_version() {
        return data_package_version;
    }

    public String getData_phone_brand() {
        return data_phone_brand;
    }

    public String getData_phone_manufacturer() {
        return data_phone_manufacturer;
    }

    public String getData_phone_model() {
        return data_phone_model;
    }

    public String getData_platform() {
        return data_platform;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public String getData_referer() {
        return data_referer;
    }

    public String getData_referer_param() {
        return data_referer_param;
    }

    public String getData_screenresol() {
        return data_screenresol;
    }

    public String getData_sdk_version() {
        return data_sdk_version;
    }

    public String getData_ueandroidid() {
        return data_ueandroidid;
    }

    public long getTcLoginTime() {
        return tcLoginTime;
    }

    public long getTcSatrtupTime() {
        return tcSatrtupTime;
    }

    public String getguidForOnline() {
        return data_guidForOnline;
    }

    public SQUserInfo getmUser() {
        // Creates an empty SQUserInfo on first use, so this never returns null; after
        // setmUser(null), the next call makes a fresh empty one.
        if (null == mUser) {
            mUser = new SQUserInfo();
        }
        return mUser;
    }

    /**
     * Function:
     * 读取配置文件 channel.cfg，放在properties
     */
    public void initAdConfig(Context context) {
        // If this yields null, every field below takes its default instead of failing.
        adConfigProperties = SDKUtil.readPropertites(context, "channel.cfg");
        // The REFERER key feeds both the publish platform and the referer, each defaulting to
        // "h5_test" when the key or the whole file is missing.
        data_publish_platform = adConfigProperties != null ? adConfigProperties.getProperty("REFERER", "h5_test") : "h5_test";
        data_referer = adConfigProperties != null ? adConfigProperties.getProperty("REFERER", "h5_test") : "h5_test";
        // The remaining channel keys default to an empty string, never null.
        data_referer_param = adConfigProperties != null ? adConfigProperties.getProperty("REFERER_PARAM", "") : "";
        data_adparam = adConfigProperties != null ? adConfigProperties.getProperty("AD_PARAM", "") : "";
        data_adtype = adConfigProperties != null ? adConfigProperties.getProperty("AD_TYPE", "") : "";
        data_adbid = adConfigProperties != null ? adConfigProperties.getProperty("BID", "") : "";
        data_platform = adConfigProperties != null ? adConfigProperties.getProperty("PLAT_FORM", "") : "";

        // Comes from VERSION_ALIAS_ID, which is separate from the VERSION_ALIAS value used below
        // to build data_c_game_id.
        data_fx_c_game_id = adConfigProperties != null ? adConfigProperties.getProperty("VERSION_ALIAS_ID", "") : "";
        data_version_alias = adConfigProperties != null ? adConfigProperties.getProperty("VERSION_ALIAS", "") : "";
        // Choose data_c_game_id. A value already set, e.g. through setData_c_game_id before this
        // call, is kept. Otherwise a VERSION_ALIAS containing a dot is used whole, e.g. "a.b"
        // stays "a.b", while one without a dot, e.g. "abc", becomes "android.game.abc".
        if (!TextUtils.isEmpty(getData_c_game_id())) {
            data_c_game_id = getData_c_game_id();
        } else if (!TextUtils.isEmpty(data_version_alias)) {
            if (data_version_alias.contains(".")) {
                data_c_game_id = data_version_alias;
            } else {
                data_c_game_id = ("android.game." + data_version_alias);
            }
        } else {
            // With no alias, the id is built from data_game_id, which initCellPhoneInfo sets to
            // appid; e.g. 1001 gives "android.game.1001". This is why initCellPhoneInfo must run
            // before this method.
            data_c_game_id = ("android.game." + data_game_id);
        }
        Logger.i("get c_game_id:" + data_c_game_id);
    }

    /**
     * Function:
     * 从AndroidManifest.xml中获取Appid，并收集设备信息
     */
    public void initCellPhoneInfo(Context context) {
        Logger.printLog(TAG, "phone info start init");
        try {
            String packageName = context.getPackageName();
            // Reads the application's meta-data; a failed lookup throws here and is handled by the
            // catch below.
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // Default meta-data key, switched to "LSSDK.appid" when SDKAppManager reports
            // is37SDK() as false.
            String key = "SQH5SDK.appid";
            if (!SDKAppManager.getInstance().is37SDK()) {
                key = "LSSDK.appid";
            }
            if (null != bundle && bundle.containsKey(key)) {
                // String.valueOf turns a value read as a number, e.g. 1001, into the string
                // "1001".
                appid = String.valueOf(bundle.get(key));
            } else {
                // Missing key: show a toast, then throw so that the catch below reports the
                // failure.
                String msg = "请在 AndroidManifest.xml 中配置" + key;
                CommonUtils.showToast(context, msg);
                throw new IllegalArgumentException("请在AndroidManifest.xml中的[meta-data]配置" + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above is reported with code -10002 and the exception message to the
            // callback that CallbackManager returns for 1. The method then carries on, leaving
            // appid at its earlier value, which is null on a first run.
            CallbackManager.getInstance().getCallback(1).onFailure(-10002, e.getMessage());
        }
        // The device fields below are filled even when the app id lookup failed.
        data_apps = Installation.id(context);
        data_deviceplate = CommonUtils.getDevicePlate();
        data_imei = CommonUtils.getDeviceId(context);
        data_package_name = CommonUtils.getPackageName(context);
        data_ueandroidid = CommonUtils.getAndroidID(context);
        // Derived from the raw Android ID kept in data_ueandroidid, passed through
        // CommonUtils.getMd5EncryptionStr.
        data_androidid = CommonUtils.getMd5EncryptionStr(data_ueandroidid);
        data_language = CommonUtils.getSystemLanguage();
        data_mac = MacAddressUtil.getMacAddress(context);
        data_nettype = NetworkUtils.getNetWorkTypeName(context);
        data_os_version = CommonUtils.getOSVersion();
        data_package_version = CommonUtils.getVersionName(context);
        data_phone_brand = android.os.Build.BRAND;
        data_phone_manufacturer = android.os.Build.MANUFACTURER;
        // Spaces are stripped from the model, e.g. "AB 12 C" becomes "AB12C"; an empty or null
        // model becomes "".
        data_phone_model = !TextUtils.isEmpty(android.os.Build.MODEL) ? android.os.Build.MODEL.replaceAll(" ", "") : "";
        data_sdk_version = "3.21.1";
        // initAdConfig relies on this copy of appid for its fallback data_c_game_id.
        data_game_id = appid;
        // Reset to empty on every call.
        data_is_first = "";
        data_activation_code = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        data_device_code = CommonUtils.getUnionDeviceId(context);
        // Empty string if no first_launch_time preference has been stored.
        data_activation_time = ApplicationPrefUtils.getString(context, "first_launch_time", "");
        data_screenresol = CommonUtils.getScreenResolution(context);
        data_guidForOnline = CommonUtils.getGUID();
        // Captured in milliseconds, then cut to whole seconds below, e.g. 12,345 ms becomes 12;
        // login time restarts at 0 on each call.
        tcSatrtupTime = System.currentTimeMillis();
        tcLoginTime = 0;
        // 启动时间以秒为单位
        tcSatrtupTime /= 1000;
    }

    public boolean isDisplayCode() {
        return isDisplayCode;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isOpenQQLogin() {
        return isOpenQQLogin;
    }

    public boolean isOpenThirdPartLogin() {
        return isOpenThirdPartLogin;
    }

    public boolean isOpenWBLogin() {
        return isOpenWBLogin;
    }

    public boolean isOpenWXLogin() {
        return isOpenWXLogin;
    }

    public void setAdConfigProperties(Properties adConfigProperties) {
        this.adConfigProperties = adConfigProperties;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setData_activation_code(String data_activation_code) {
        this.data_activation_code = data_activation_code;
    }

    public void setData_activation_time(String data_activation_time) {
        this.data_activation_time = data_activation_time;
    }

    public void setData_androidid(String data_androidid) {
        this.data_androidid = data_androidid;
    }

    public void setData_apps(String data_apps) {
        this.data_apps = data_apps;
    }

    /**
     * A value set here before initAdConfig runs is kept by it instead of being rebuilt from the
     * alias or the game id.
     */
    public void setData_c_game_id(String data_c_game_id) {
        this.data_c_game_id = data_c_game_id;
    }

    public void setData_deep_link_url(String data_deep_link_url) {
        this.data_deep_link_url = data_deep_link_url;
    }

    public void setData_device_code(String data_device_code) {
        this.data_device_code = data_device_code;
    }

    public void setData_deviceplate(String data_deviceplate) {
        this.data_deviceplate = data_deviceplate;
    }

    public void setData_game_id(String data_game_id) {
        this.data_game_id = data_game_id;
    }

    public void setData_imei(String data_imei) {
        this.data_imei = data_imei;
    }

    public void setData_is_first(String data_is_first) {
        this.data_is_first = data_is_first;
    }

    public void setData_isdblink(String data_isdblink) {
        this.data_isdblink = data_isdblink;
    }

    public void setData_language(String data_language) {
        this.data_language = data_language;
    }

    public void setData_mac(String data_mac) {
        this.data_mac = data_mac;
    }

    public void setData_nettype(String data_nettype) {
        this.data_nettype = data_nettype;
    }

    public void setData_oaid(String data_oaid) {
        this.data_oaid = data_oaid;
    }

    public void setData_os_version(String data_os_version) {
        this.data_os_version = data_os_version;
    }

    public void setData_package_name(String data_package_name) {
        this.data_package_name = data_package_name;
    }

    public void setData_package_version(String data_package_version) {
        this.data_package_version = data_package_version;
    }

    public void setData_phone_model(String data_phone_model) {
        this.data_phone_model = data_phone_model;
    }

    public void setData_publish_platform(String data_publish_platform) {
        this.data_publish_platform = data_publish_platform;
    }

    public void setData_screenresol(String data_screenresol) {
        this.data_screenresol = data_screenresol;
    }

    public void setData_sdk_version(String data_sdk_version) {
        this.data_sdk_version = data_sdk_version;
    }

    public void setData_ueandroidid(String data_ueandroidid) {
        this.data_ueandroidid = data_ueandroidid;
    }

    public void setDisplayCode(boolean displayCode) {
        isDisplayCode = displayCode;
    }

    /**
     * isInit and isLogin change only through these setters; neither init method touches them.
     */
    public void setInit(boolean init) {
        isInit = init;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setTcLoginTime(long tcLoginTime) {
        this.tcLoginTime = tcLoginTime;
    }

    /**
     * initCellPhoneInfo stores seconds here, so a value passed in milliseconds would not match
     * what it sets.
     */
    public void setTcSatrtupTime(long tcSatrtupTime) {
        this.tcSatrtupTime = tcSatrtupTime;
    }

    public void setmUser(SQUserInfo user) {
        this.mUser = user;
    }
}

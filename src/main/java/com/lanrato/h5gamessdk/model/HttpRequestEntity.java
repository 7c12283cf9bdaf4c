/*
 * Builds the parameter map sent to the server for SDK requests, filling it from the
 * UserInformation singleton, the CommonUtils device id helper and the ad configuration Properties.
 * The Bundle constructor layers the data in a fixed order, and a later put replaces an earlier one
 * with the same key. The order is: basic device parameters (optional), then user and ad-tracking
 * parameters, then the tj_h5tg string built from a fresh DeviceInfo, then client and app ids, and
 * last the caller's Bundle entries. The String constructor instead loads an existing JSON object
 * without any defaults. buildRequestEntityForSend flattens the map to strings for sending, and
 * toString renders it as JSON.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Bundle;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:传递到服务端的参数封装
 */

public class HttpRequestEntity extends HashMap<String, Object> implements Serializable {
    public static final long serialVersionUID = 1L;


    /**
     * 安装的应用
     */
    public static final String DATA_APPS = "APPS";
    /**
     * 终端类型，
     * (deviceForm), android, ios, pc等
     */
    public static final String DATA_DEVICEPLATE = "DEVICEFORM";
    /**
     * 安卓设备IMEI
     */
    public static final String DATA_IMEI = "IMEI";

    /**
     * 安卓设备OAID
     */
    public static final String DATA_OAID = "OAID";


    /**
     * 安卓设备ANDROID_ID
     */
    public static final String DATA_ANDROID_ID = "ANDROIDID";

    /**
     * UE安卓设备ANDROID_ID
     */
    public static final String DATA_UE_ANDROID_ID = "UEANDROIDID";

    /**
     * 系统语言、地区
     */
    public static final String DATA_LANGUAGE = "LANGUAGE";
    /**
     * mac地址
     */
    public static final String DATA_MAC = "MAC";
    /**
     * 网络类型
     */
    public static final String DATA_NETTYPE = "NET_TYPE";
    /**
     * 包名
     */
    public static final String DATA_PACKAGE_NAME = "PACKAGE_NAME";
    /**
     * 安卓系统版本
     */
    public static final String DATA_OS_VERSION = "OS_VERSION";
    /**
     * 包版本
     */
    public static final String DATA_PACKAGE_VERSION = "PACKAGE_VERSION";
    /**
     * 手机品牌
     */
    public static final String DATA_PHONE_BRAND = "PHONEBRAND";
    /**
     * 手机制造商
     */
    public static final String DATA_PHONE_MF = "PHONEMF";
    /**
     * 手机型号
     */
    public static final String DATA_PHONE_MODEL = "PHONE_MODEL";

    /**
     * 发行平台
     */
    public static final String DATA_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";

    /**
     * sdk版本
     */
    public static final String DATA_SDK_VERSION = "SDK_VERSION";
    /**
     * sdk自己分配的gameid
     */
    public static final String DATA_GAME_ID = "GAME_ID";
    /**
     * 研发的子游戏id
     */
    public static final String DATA_SUB_GAMEID = "SUB_GAME_ID";
    /**
     * 是否首次启动
     */
    public static final String DATA_IS_FIRST = "IS_FIRSTLAUNCH";
    /**
     * 激活码
     */
    public static final String DATA_ACTIVATION_CODE = "ACTIVATION_CODE";
    /**
     * 设备唯一识别码
     */
    public static final String DATA_DEVICE_CODE = "DEVICE_CODE";
    /**
     * 激活码激活时间
     */
    public static final String DATA_ACTIVATION_TIME = "ACTIVATION_TIME";
    /**
     * 分辨率
     */
    public static final String DATA_SCREENRESOL = "RESOLUTION";

    /**
     * 正在玩的游戏id
     */
    public static final String DATA_LAUNCH_GAME = "LAUNCH_GAME";
    /***
     * 启动时间
     */
    public static final String DATA_LAUNCH_TIME = "LAUNCH_TIME";

    /**
     * 终端型号
     * (platform), android,ios,pc等
     */
    public static final String DATA_PLATFORM = "PLAT_FORM";
    /**
     * 发布平台标识
     */
    public static final String DATA_PTCODE = "PT_CODE";

    /**
     * 游戏handler参数
     */
    public static final String DATA_ACTION = "ACTION";

    /**
     * Filled by putBasicParams from the BROWSER entry of the ad configuration, and empty when that
     * entry is absent.
     */
    public static final String DATA_BROWSER = "BROWSER";
    /**
     * 第三方平台名称
     */
    public static final String DATA_THIRDPLATFORM = "THIRD_PLATFORM";

    /***
     * 来源类型
     * 默认：h503
     */
    public static final String DATA_REFERER_TYPE = "REFERER_TYPE";

    /**
     * 渠道
     * 默认：h5_test
     */
    public static final String DATA_REFERER = "REFERER";

    /***
     * 渠道参数
     * 默认：""
     */
    public static final String DATA_REFERER_PARAM = "REFERER_PARAM";

    /***
     * 广告参数
     * 默认：""
     */
    public static final String DATA_ADPARAM = "AD_PARAM";

    /***
     * 广告类型
     * 默认：""
     */
    public static final String DATA_ADTYPE = "AD_TYPE";
    /***
     * 广告系列id
     * 默认：0
     */
    public static final String DATA_ADBID = "BID";

    /***
     * 广告组id
     * 默认：0
     */
    public static final String DATA_ADLID = "LID";
    public static final String ADRTYPE = "adrtype";
    /***
     * idfa
     */
    public static final String DATA_IDFA = "IDFA";

    /***
     * 是否使用穿山甲广告采集方案
     */
    public static final String SDK_IS_JRTT = "SDK_IS_JRTT";

    /***
     * 穿山甲应用ID
     */
    public static final String SDK_JRTT_APPID = "SDK_JRTT_APPID";
    /***
     * 穿山甲名称
     */
    public static final String SDK_JRTT_APPNAME = "SDK_JRTT_APPNAME";

    /***
     * 穿山甲appkey
     */
    public static final String SDK_JRTT_APPKEY = "SDK_JRTT_APPKEY";


    /**
     * 设备相关信息
     */
    public static final String TJ_DVIO = "TJ_DVIO";
    /**
     * 游戏id
     */
    public static final String TJ_GID = "TJ_GID";
    /**
     * 子游戏id
     */
    public static final String TJ_SGID = "TJ_SGID";
    /**
     * 游戏服务器id
     */
    public static final String TJ_GSID = "TJ_GSID";
    /**
     * Filled by putUserParams from the PLAT_FORM entry of the ad configuration with default h5sdk,
     * so it holds the same value putBasicParams stores under DATA_PLATFORM.
     */
    public static final String TJ_FPFM = "TJ_FPFM";
    /**
     * 渠道
     */
    public static final String TJ_REFR = "TJ_REFR";
    /**
     * 渠道参数
     */
    public static final String TJ_REFRP = "TJ_REFRP";
    /**
     * 广告参数
     */
    public static final String TJ_ADP = "TJ_ADP";
    /**
     * 广告类型
     */
    public static final String TJ_ADT = "TJ_ADT";
    /**
     * 广告系列id
     */
    public static final String TJ_BID = "TJ_BID";
    /**
     * 广告组id
     */
    public static final String TJ_LID = "TJ_LID";
    /**
     * 自定义字段
     */
    public static final String TJ_EXT = "TJ_EXT";


    //埋点
    public static final String NAME_TJ_H5 = "tj_h5tg";//value=PT_CODE|REFERER_TYPE|DeviceInfo数据

    //adtracking
    public static final String TJ_FROM = "tj_from";//adtracking

    public static final String TJ_WAY = "tj_way";//adtracking

    //注册
    public static final String UID = "uid";
    //服务端token验证
    public static final String S = "s";
    public static final String ST = "st";
    //时间戳
    public static final String TIMESTAMP = "timestamp";
    //设备ID
    public static final String DEVICE_ID = "device_id";
    //设备ID2
    public static final String DEVICE_ID_2 = "device_id2";
    //设备时间
    public static final String DEVICE_TIME = "device_time";
    //设备token
    public static final String DEVICE_TOKEN = "device_token";
    //其他平台登录名称
    public static final String PASSPORT = "passport";
    //第三方平台账号id
    public static final String APP_OPENID = "app_openid";
    //第三方平台 pst
    public static final String APP_PST = "app_pst";
    //第三方平台 app_access_token
    public static final String APP_ACCESS_TOKEN = "app_access_token";
    //第三方平台 app_refresh_token
    public static final String APP_REFRESH_TOKEN = "app_refresh_token";
    //第三方平台过期时间 app_expire_in
    public static final String APP_EXPIRE_IN = "app_expire_in";
    //密码
    public static final String PASSWORD = "password";
    //确认密码
    public static final String COMFIRM_PASSWORD = "password1";
    //来源
    public static final String REFER = "referer";
    public static final String CODE = "code";
    //渠道号
    public static final String C_GAME_ID = "c_game_id";
    //callback
    public static final String CALLBACK = "callback";
    //设备编码
    public static final String CLIENTID = "clientid";
    /**
     * Set by the Bundle constructor to UserInformation's appid; the lowercase game_id key gets
     * that same value there.
     */
    public static final String APPID = "appid";
    public static final String ACTIVE_KEY = "active_key";
    //扩展字段
    public static final String EXT = "ext";
    //子游戏ID
    public static final String SUB_GAME_ID = "sub_game_id";
    //游戏ID
    public static final String GAME_ID = "game_id";
    //游戏服务器ID
    public static final String GAME_SERVER_ID = "game_server_id";
    public static final String AJAX = "ajax";
    public static final String OTYPE = "otype";

    /**
     * 登录账号
     */
    public static final String LOGIN_ACCOUNT = "login_account";
    /**
     * 电话号码
     */
    public static final String PHONE = "phone";
    public static final String SAVE_STATE = "save_state";
    public static final String GUEST_RPWD = "return";

    /**
     * 电话号码
     */
    public static final String PHONE_ACCOUNT = "phone_account";
    /**
     * 电话验证码
     */
    public static final String PHONE_CODE = "phone_code";
    /**
     * 图片验证码
     */
    public static final String IMG_CODE = "img_code";
    //广告类型 adtracking1
    public static final String AD_TYPE = "ad_type";
    //广告系列id adtracking1
    public static final String BID = "bid";
    //广告参数 adtracking1
    public static final String AD_PARAM = "ad_param";
    //adtracking2
    public static final String REFERER_PARAM = "referer_param";
    //adtracking3
    public static final String FROM = "from";
    //广告组id adtracking1
    public static final String LID = "lid";
    public String path;
    public String fileName;


    /**
     * Adds only the basic device parameters; no user, tracking, tj_h5tg or client id entries.
     */
    public HttpRequestEntity() {
        putBasicParams();
    }

    /**
     * Shorthand for the two-argument form with the basic parameters included.
     */
    public HttpRequestEntity(Bundle bundle) {
        this(bundle, true);
    }

    /**
     * When isNeedBasicParams is false, the putBasicParams entries are left out, but the user,
     * tracking, tj_h5tg and id entries are still added.
     */
    public HttpRequestEntity(Bundle bundle, boolean isNeedBasicParams) {
        if (isNeedBasicParams) {
            putBasicParams();
        }
        putUserParams();
        //组装h5投放的数据
        DeviceInfo deviceInfos = new DeviceInfo();
        // Uses the same fallbacks as putBasicParams: PT_CODE defaults to h5zy and REFERER_TYPE to
        // h503 when the configuration is null or lacks the key.
        Properties  adProperties = UserInformation.getInstance().getAdConfigProperties();
        StringBuilder h5tjStr = new StringBuilder();
        // With no ad configuration, the value is h5zy|h503| followed by the Base64 DeviceInfo
        // string, in the layout described on NAME_TJ_H5.
        h5tjStr.append(adProperties != null ? adProperties.getProperty(DATA_PTCODE, "h5zy") : "h5zy").append("|")
                .append(adProperties != null ? adProperties.getProperty(HttpRequestEntity.DATA_REFERER_TYPE, "h503") : "h503").append("|")
                .append(deviceInfos.getDeviceInfo());
        Logger.d("h5tjStr:" + h5tjStr.toString());

        // These puts run after putBasicParams and putUserParams, so they replace any value with
        // the same key set there; APPID and GAME_ID both receive the appid.
        this.put(CLIENTID, UserInformation.getInstance().getData_activation_code());
        this.put(NAME_TJ_H5, h5tjStr.toString());
        this.put(APPID, UserInformation.getInstance().getAppid());
        this.put(GAME_ID, UserInformation.getInstance().getAppid());

        // Bundle entries go in last and so override every default set above. A null value, or one
        // whose String.valueOf is empty, is stored as an empty string so the key is still present;
        // other values keep their original type. For example, a Bundle with uid=42 and ext=null
        // gives uid 42 and replaces the default ext with an empty string.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if ((value != null) && !String.valueOf(value).isEmpty())
                    this.put(key, value);
                else {
                    this.put(key, "");
                }
            }
        }
    }

    /**
     * Copies the top-level keys of a JSON object without adding basic or user parameters. opt
     * keeps nested objects and arrays as JSONObject and JSONArray values. If the text is not a
     * valid JSON object, the exception is printed and the map stays empty.
     */
    public HttpRequestEntity(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jakeys;
            jakeys = jsonObject.names();
            // names() is null for an empty JSON object
            if (jakeys != null) {
                for (int i = 0, size = jakeys.length(); i < size; i++) {
                    String key = jakeys.get(i).toString();
                    put(key, jsonObject.opt(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 组装基础参数
     */
    private void putBasicParams() {

        // Each value is read from UserInformation at call time, and the map stores whatever the
        // getter returns, including null.
        put(DATA_APPS, UserInformation.getInstance().getData_apps());
        put(DATA_DEVICEPLATE, UserInformation.getInstance().getData_deviceplate());
        put(DATA_IMEI, CommonUtils.getDeviceId(SDKAppManager.getInstance().getContext()));
        put(DATA_ANDROID_ID, UserInformation.getInstance().getData_androidid());
        put(DATA_UE_ANDROID_ID, UserInformation.getInstance().getData_ueandroidid());
        put(DATA_LANGUAGE, UserInformation.getInstance().getData_language());
        put(DATA_MAC, UserInformation.getInstance().getData_mac());
        put(DATA_NETTYPE, UserInformation.getInstance().getData_nettype());
        put(DATA_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
        put(DATA_OS_VERSION, UserInformation.getInstance().getData_os_version());
        put(DATA_OAID, UserInformation.getInstance().getData_oaid());
        put(DATA_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        put(DATA_PHONE_BRAND, UserInformation.getInstance().getData_phone_brand());
        put(DATA_PHONE_MF, UserInformation.getInstance().getData_phone_manufacturer());
        put(DATA_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());
        put(DATA_PUBLISH_PLATFORM, UserInformation.getInstance().getData_publish_platform());
        put(DATA_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());
        put(DATA_GAME_ID, UserInformation.getInstance().getData_game_id());
        put(DATA_SUB_GAMEID, UserInformation.getInstance().getData_c_game_id());
        put(DATA_IS_FIRST, UserInformation.getInstance().getData_is_first());
        put(DATA_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
        put(DATA_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        put(DATA_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());
        put(DATA_SCREENRESOL, UserInformation.getInstance().getData_screenresol());
        // Launch time is whole seconds since the epoch, stored as a string; for example, 1234567
        // ms gives 1234.
        put(DATA_LAUNCH_TIME, System.currentTimeMillis() / 1000 + "");
        // LAUNCH_GAME receives the same game id as the uppercase GAME_ID entry.
        put(DATA_LAUNCH_GAME, UserInformation.getInstance().getData_game_id());

        Properties adProperties = UserInformation.getInstance().getAdConfigProperties();

        // Replaces the PUBLISH_PLATFORM value put from UserInformation above; with no ad
        // configuration or no such key, it ends up empty.
        put(DATA_PUBLISH_PLATFORM, adProperties != null ? adProperties.getProperty(DATA_PUBLISH_PLATFORM, "") : "");
        // The ad configuration entries below are looked up under their DATA_ names and fall back
        // to fixed defaults: PT_CODE h5zy, PLAT_FORM h5sdk, REFERER_TYPE h503, REFERER h5_test, 0
        // for BID and LID, and an empty string for the rest.
        put(DATA_THIRDPLATFORM, adProperties != null ? adProperties.getProperty(DATA_THIRDPLATFORM, "") : "");
        put(DATA_PTCODE, adProperties != null ? adProperties.getProperty(DATA_PTCODE, "h5zy") : "h5zy");
        put(DATA_BROWSER, adProperties != null ? adProperties.getProperty(DATA_BROWSER, "") : "");
        put(DATA_PLATFORM, adProperties != null ? adProperties.getProperty(DATA_PLATFORM, "h5sdk") : "h5sdk");
        put(DATA_REFERER_TYPE, adProperties != null ? adProperties.getProperty(DATA_REFERER_TYPE, "h503") : "h503");
        put(DATA_REFERER, adProperties != null ? adProperties.getProperty(DATA_REFERER, "h5_test") : "h5_test");
        put(DATA_REFERER_PARAM, adProperties != null ? adProperties.getProperty(DATA_REFERER_PARAM, "") : "");
        put(DATA_ADPARAM, adProperties != null ? adProperties.getProperty(DATA_ADPARAM, "") : "");
        put(DATA_ADTYPE, adProperties != null ? adProperties.getProperty(DATA_ADTYPE, "") : "");
        put(DATA_ADBID, adProperties != null ? adProperties.getProperty(DATA_ADBID, "0") : "0");
        put(DATA_ADLID, adProperties != null ? adProperties.getProperty(DATA_ADLID, "0") : "0");
        put(DATA_IDFA, "");

        //穿山甲埋点申请的信息
        put(SDK_IS_JRTT, adProperties != null ? adProperties.getProperty(SDK_IS_JRTT, "") : "");
        put(SDK_JRTT_APPID, adProperties != null ? adProperties.getProperty(SDK_JRTT_APPID, "") : "");
        put(SDK_JRTT_APPNAME, adProperties != null ? adProperties.getProperty(SDK_JRTT_APPNAME, "") : "");
        put(SDK_JRTT_APPKEY, adProperties != null ? adProperties.getProperty(SDK_JRTT_APPKEY, "") : "");

    }

    /***
     * 组装用户相关的参数
     */
    private void putUserParams() {
        // Sets the TJ_-prefixed tracking copies and the lowercase ad-tracking keys; they read the
        // same ad configuration entries as putBasicParams.
        put(TJ_GID, UserInformation.getInstance().getData_game_id());
        put(TJ_SGID, UserInformation.getInstance().getData_c_game_id());
        put(TJ_GSID, "");
        Properties  adProperties = UserInformation.getInstance().getAdConfigProperties();
        put(TJ_FPFM, adProperties != null ? adProperties.getProperty(DATA_PLATFORM, "h5sdk") : "h5sdk");
        put(TJ_REFR, adProperties != null ? adProperties.getProperty(DATA_REFERER, "h5_test") : "h5_test");
        put(TJ_REFRP, adProperties != null ? adProperties.getProperty(DATA_REFERER_PARAM, "") : "");
        put(TJ_ADP, adProperties != null ? adProperties.getProperty(DATA_ADPARAM, "") : "");
        put(TJ_ADT, adProperties != null ? adProperties.getProperty(DATA_ADTYPE, "") : "");
        put(TJ_BID, adProperties != null ? adProperties.getProperty(DATA_ADBID, "0") : "0");
        // TJ_LID and the lowercase lid default to an empty string, while DATA_ADLID in
        // putBasicParams defaults to 0; BID defaults to 0 in both places.
        put(TJ_LID, adProperties != null ? adProperties.getProperty(DATA_ADLID, "") : "");

        put(AD_PARAM, adProperties != null ? adProperties.getProperty(DATA_ADPARAM, "") : "");
        put(AD_TYPE, adProperties != null ? adProperties.getProperty(DATA_ADTYPE, "") : "");
        put(HttpRequestEntity.BID, adProperties != null ? adProperties.getProperty(DATA_ADBID, "0") : "0");
        put(HttpRequestEntity.LID, adProperties != null ? adProperties.getProperty(DATA_ADLID, "") : "");

        // sub_game_id, ext and game_server_id are defaults that a Bundle entry with the same key
        // replaces.
        put(SUB_GAME_ID, UserInformation.getInstance().getData_c_game_id());
        put(EXT, "");
        put(GAME_SERVER_ID, "");
    }


    /**
     * Returns a new map, so later changes to either map do not affect the other. String.valueOf
     * turns a null value into the text null and any other object into its toString form.
     */
    public Map<String, String> buildRequestEntityForSend() {
        Map<String, String> httpRequestEntity = new HashMap<>();
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            httpRequestEntity.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return httpRequestEntity;
    }

    /**
     * An empty map gives {}. Otherwise each entry is put into a JSONObject. On Android, putting a
     * null value removes the key, so null-valued entries are left out. An entry that JSONObject
     * rejects, such as a non-finite number, is logged and skipped.
     */
    @Override
    public String toString() {
        if (!isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            for (Entry<String, Object> entry : this.entrySet()) {
                String k = entry.getKey();
                Object v = entry.getValue();
                try {
                    jsonObject.put(k, v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        } else
            return "{}";
    }
}

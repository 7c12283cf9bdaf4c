/*
 * Gathers game, device and channel data and posts it as signed form maps to reporting endpoints
 * through one shared instance. reportGameData checks the game data type, hands the three
 * login-flow types to reportGameDataTrackEvent, which turns them into reportEvent calls, and then
 * posts the full role and coin snapshot itself. reportDeviceInfo sends a one-time activation
 * record guarded by isReportActive, and its error callbacks clear that flag so a later call can
 * resend. All three builders read the channel stored by setGameChannel and the lazily created
 * GUID, so setGameChannel must run before any report, and each signs an MD5 over GUID, gid, a type
 * id, pid, the seconds timestamp and a fixed key.
 */
package com.game.usdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.interfaces.IData;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.DeviceUUIDFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 数据上报
 */
public class DataReportManager implements IData {

    /**
     * Created on the first getInstance call and then reused, so the flags, GUID, OAID and channel
     * below are shared by every caller.
     */
    private static DataReportManager instance = null;
    private String devicePlatform = "android";
    /**
     * Set to true just before the activation request goes out and set back to false by its error
     * callbacks, so repeat activation reports are blocked while one is in flight or after one has
     * succeeded.
     */
    private boolean isReportActive = false;
    /**
     * Filled by getGUID with a random UUID when empty; the same value goes into the guid parameter
     * and into every sign hash.
     */
    public String GUID = "";
    /**
     * Stays empty until setOAID is called; reportDeviceInfo sends whatever value is held at that
     * moment.
     */
    private String OAID = "";

    /**
     * 游戏渠道号（单独设置）
     */
    private GameUChannel gameChannel;

    private DataReportManager() {
    }

    /**
     * The channel read by every report method stays null until setGameChannel is called on this
     * instance, so that call must come first.
     */
    public static DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    /**
     * Last zone id and name passed to reportGameData, stored as text; a null zone name becomes the
     * string "null" through the + "" conversion.
     */
    private String serverId = "";
    private String serverName = "";

    /**
     * Rebuilt on each activation attempt that passes the isReportActive check, so it holds the
     * last map that was sent.
     */
    private HashMap activeDataMap;

    /**
     * 数据上报：日志类游戏内数据
     */
    public void reportGameData(final Context mContext, GameUGameData gameData) {
        // A null gameData does nothing. Otherwise each call posts one record, with no check for
        // duplicates.
        LoggerU.i("=> reportGameData ");
        if (gameData != null) {

            int type = gameData.getDataType();
            // Seven data types are accepted; any other type is logged and returns before both the
            // tracking event and the post.
            if (type == GameUGameData.GAMEDATA_TYPE_PRE_ENTER_GAME
                    || type == GameUGameData.GAMEDATA_TYPE_SELECT_SERVER
                    || type == GameUGameData.GAMEDATA_TYPE_CREATE_ROLE
                    || type == GameUGameData.GAMEDATA_TYPE_ENTER_GAME
                    || type == GameUGameData.GAMEDATA_TYPE_ROLE_UPDATE
                    || type == GameUGameData.GAMEDATA_TYPE_INGOT_CONSUME
                    || type == GameUGameData.GAMEDATA_TYPE_POWER_CHANGE) {
            } else {
                LoggerU.e("错误的类型：" + gameData.getDataType());
                return;
            }

            // Runs before the post. For the four accepted types it does not map, it only logs an
            // error and returns, while the report below is still sent.
            reportGameDataTrackEvent(gameData);

            String url = "https://api.example/index.php?c=android_sdk";


            // Most values are turned into strings with + "", so numbers become digits and nulls
            // become "null"; game_id and sq_game_id go in exactly as the getters return them.
            HashMap paramsMap = new HashMap();

            String type_s = type + "";
            String zoneid = gameData.getZoneId() + "";
            // The cached server id and name are updated before the request is sent, so they change
            // even if the post later fails.
            serverId = gameData.getZoneId() + "";

            String zonename = gameData.getZoneName() + "";
            serverName = gameData.getZoneName() + "";

            String roleid = gameData.getRoleId() + "";
            String rolename = gameData.getRoleName() + "";
            String rolectime = gameData.getRoleCTime() + "";
            String levelmtime = gameData.getRoleLevelMTime() + "";
            String rolelevel = gameData.getRoleLevel() + "";
            String borlavel = gameData.getRoleBronLevel() + "";
            String rolevipvelve = gameData.getVipLevel() + "";

            String roletype = gameData.getRoleType() + "";
            String partyname = gameData.getPartyName() + "";

            String moneyall = gameData.getTotleCoin() + "";
            String remain = gameData.getRemainCoin() + "";
            String consume = gameData.getConsumeCoin() + "";
            String consumetime = gameData.getConsumeTime() + "";
            String productid = gameData.getProductId() + "";
            String productname = gameData.getProductName() + "";
            String productprice = gameData.getProductPrice() + "";

            String power = gameData.getPower() + "";
            String rank = gameData.getRanking() + "";
            String powertime = gameData.getPowerChangeTime() + "";

            // Whole seconds, for example 12345678 ms gives "12345"; the same string is sent as
            // time and is also part of the sign.
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String gid = GameUSDK.getInstance().getAppId() + "";
            String pid = GameUSDK.getInstance().getPlatformId() + "";
            // getGameUser() is dereferenced here, so a game user must already exist when this
            // runs.
            String account = GameUSDK.getInstance().getGameUser().getUid() + "";
            String username = GameUSDK.getInstance().getGameUser().getUname() + "";
            String deviceinfo = new GameUDeviceInfo(mContext).getDeviceInfo();

            String gsondata = JSON.toJSONString(gameData);

            paramsMap.put("game_id", GameUSDK.getInstance().getAppId());
            paramsMap.put("sq_game_id", GameUSDK.getInstance().getSQGameId());
            // sub_game_id and c_game_id both take the channel's c_game_id; a null channel would
            // throw here.
            paramsMap.put("sub_game_id", getGameChannel().c_game_id);
            paramsMap.put("c_game_id", getGameChannel().c_game_id);
            paramsMap.put("pt_code", getGameChannel().pt_code);

            paramsMap.put("guid", getGUID());
            paramsMap.put("gid", gid);
            paramsMap.put("pid", pid);
            // sid carries the data type; it is the same type_s string that is hashed into the
            // sign.
            paramsMap.put("sid", type_s);
            paramsMap.put("uid", account);
            paramsMap.put("login_account", username);
            paramsMap.put("device_info", deviceinfo);
            // referer_info is filled from the channel's referer_type field.
            paramsMap.put("referer_info", getInstance().getGameChannel().referer_type);
            paramsMap.put("time", timestamp);
            paramsMap.put("zone_id", zoneid);
            paramsMap.put("zone_name", zonename);
            paramsMap.put("role_id", roleid);
            paramsMap.put("role_name", rolename);
            paramsMap.put("role_level", rolelevel);
            paramsMap.put("role_level_born", borlavel);
            paramsMap.put("role_level_vip", rolevipvelve);
            paramsMap.put("role_type", roletype);
            paramsMap.put("role_create_time", rolectime);
            paramsMap.put("role_upgrade_time", levelmtime);
            paramsMap.put("party_name", partyname);
            paramsMap.put("power", power);
            paramsMap.put("power_ranking", rank);
            paramsMap.put("power_change_time", powertime);
            paramsMap.put("totle_coin", moneyall);
            paramsMap.put("consume_coin", consume);
            paramsMap.put("remain_coin", remain);
            paramsMap.put("consume_time", consumetime);
            paramsMap.put("cp_product_id", productid);
            paramsMap.put("cp_product_name", productname);
            paramsMap.put("cp_product_price", productprice);

            if (!TextUtils.isEmpty(gsondata)) {
                // The whole gameData object is serialised to JSON by fastjson and sent
                // Base64-encoded with NO_WRAP, so there are no line breaks. The key is left out
                // only when the JSON string is empty.
                paramsMap.put("extData", Base64.encodeToString(gsondata.getBytes(), Base64.NO_WRAP));
            }

            // The hash input is GUID, gid, type, pid and timestamp, joined in that order, followed
            // by the fixed key. The server can only check it if it rebuilds the same string from
            // the posted guid, gid, sid, pid and time.
            String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + type_s + pid + timestamp + "SIGN_KEY_PLACEHOLDER");
            paramsMap.put("sign", sign);


            // Runs after sign has been put, so anything it adds to the map is not covered by the
            // hash.
            GameUChannel.wrapperChannelData(paramsMap);

            SDKNetworkApi netApi = new SDKNetworkApi(mContext, false);
            // All three callbacks only log, tagged with the data type; a failed report is not
            // retried.
            netApi.postRequest(url, paramsMap, new SDKNetworkCallback() {
                @Override
                public void onSuccess(int status, String message, String data) {
                    LoggerU.i(" GAMEU reportGameData type:" + type_s + " ,callbackSuccess:" + message);
                }

                @Override
                public void onError(int status, String message, String data) {
                    LoggerU.e(" GAMEU reportGameData type:" + type_s + " ,callbackError: " + message);
                }

                @Override
                public void onNetError(String message) {
                    LoggerU.e(" GAMEU reportGameData type:" + type_s + " ,callbackError: " + message);
                }
            });

        }

    }

    /**
     * 游戏数据转换 上报事件
     */
    private void reportGameDataTrackEvent(GameUGameData gameData) {
        // A null gameData falls through to the else branch, which only logs.
        if (gameData != null) {
            int type = gameData.getDataType();
            // Only server selection, role creation and game entry become events; the other types
            // log an error here.
            if (type == GameUGameData.GAMEDATA_TYPE_SELECT_SERVER
                    || type == GameUGameData.GAMEDATA_TYPE_CREATE_ROLE
                    || type == GameUGameData.GAMEDATA_TYPE_ENTER_GAME) {
            } else {
                LoggerU.e("reportGameDataTrackEvent error! invalid data type!" + type);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();

                // Builds ext_info from the zone and role fields. JSONObject.put can throw
                // JSONException, which the catch below only prints, and in that case no event is
                // sent.
                jsonObject.put("sever_id", gameData.getZoneId());
                jsonObject.put("sever_name", gameData.getZoneName());
                jsonObject.put("role_id", gameData.getRoleId());
                jsonObject.put("role_name", gameData.getRoleName());

                String extinfo = jsonObject.toString();

                // The type is a single value, so at most one of these three branches fires and
                // each call sends one event.
                if (type == GameUGameData.GAMEDATA_TYPE_SELECT_SERVER) {
                    // 选择区服
                    reportEvent(TrackEventEnum.GAME_SELECT_SERVER, extinfo);
                }
                if (type == GameUGameData.GAMEDATA_TYPE_CREATE_ROLE) {
                    // 创建角色
                    reportEvent(TrackEventEnum.GAME_CREATE_ROLE, extinfo);
                }
                if (type == GameUGameData.GAMEDATA_TYPE_ENTER_GAME) {
                    // 进入游戏
                    reportEvent(TrackEventEnum.GAME_ENTER_GAME, extinfo);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else {
            LoggerU.e("reportGameDataTrackEvent() error!  gameData is NULL!");
        }
    }


    /**
     * 数据上报：事件计划数据 上报
     */
    public void reportEvent(final TrackEventEnum eventEnum, String extInfo) {
        // A null event or a missing SDK context returns silently without logging.
        if (eventEnum == null) {
            return;
        }
        Context mContext = GameUSDK.getInstance().getContext();
        if (mContext == null) {
            return;
        }
        LoggerU.i("=> reportEvent :" + eventEnum.toString() + " , extInfo=" + extInfo);
        // A LinkedHashMap is used, so iterating the map follows the order in which the fields are
        // put below.
        LinkedHashMap paramsMap = new LinkedHashMap();
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String gid = GameUSDK.getInstance().getAppId() + "";
        String c_game_id = GameUSDK.getInstance().getSQGameId() + "";

        String pid = GameUSDK.getInstance().getPlatformId() + "";
        // 37h5 平台用 SQ 游戏 id 作为 gid
        if (pid.startsWith("37h5")) {
            // The replaced gid is also the one hashed into the sign below, so the sign follows
            // this platform choice.
            gid = c_game_id;
        }

        // A global flag that suppresses every event. It is checked after the ids are read but
        // before any device data is collected.
        if(Platform.isIgnoreReportEvent) {
            LoggerU.w("isIgnoreReportEvent is TRUE, ignore reportEvent! event:" + eventEnum.getEventName());
            return;
        }

        String opType = eventEnum.getEventId() + "";
        String opName = eventEnum.getEventName();
        String accountId = GameUSDK.getInstance().getGameUser().getUid() + "";
        String username = GameUSDK.getInstance().getGameUser().getUname() + "";

        paramsMap.put("event_id", opType);
        paramsMap.put("event_name", opName);
        paramsMap.put("event_time", timestamp);
        paramsMap.put("gid", gid);
        paramsMap.put("pid", pid);

        paramsMap.put("uid", accountId);
        paramsMap.put("guid", getGUID());

        paramsMap.put("uname", username);

        // extInfo + "" turns a null extInfo into the text "null".
        paramsMap.put("ext_info", extInfo + "");
        paramsMap.put("sub_game_id", getGameChannel().c_game_id);
        paramsMap.put("c_game_id", getGameChannel().c_game_id);

        // The same sign scheme as reportGameData, with the event id in the type slot.
        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + opType + pid + timestamp + "SIGN_KEY_PLACEHOLDER");
        paramsMap.put("sign", sign);

        paramsMap.put("net_type", NetworkUtil.getNetworkName(mContext));
        paramsMap.put("package_name", mContext.getPackageName());  // 当前包名
        paramsMap.put("sdk_version", GameUSDKCheckList.SDK_VERSION); // SDK版本号
        paramsMap.put("os_version", CommonUtils.getOSVersion());
        paramsMap.put("package_version", CommonUtils.getVersionName(mContext)); // AndroidPackageVersion
        paramsMap.put("phone_brand", !TextUtils.isEmpty(Build.BRAND) ? Build.BRAND : ""); // PhoneBrand
        paramsMap.put("phone_mf", !TextUtils.isEmpty(Build.MANUFACTURER) ? Build.MANUFACTURER : ""); // PhoneMF
        // Spaces are stripped from the model, so "AB 12" is sent as "AB12"; an empty model is sent
        // as "".
        paramsMap.put("phone_model", !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL.replaceAll(" ", "") : "");
        paramsMap.put("imei", CommonUtils.getDeviceId(mContext));
        paramsMap.put("ueandroidid", CommonUtils.getAndroidID(mContext));
        paramsMap.put("device_code", CommonUtils.getUnionDeviceId(mContext));


        paramsMap.put("referer", getGameChannel().referer);
        paramsMap.put("referer_type", getGameChannel().referer_type);
        paramsMap.put("referer_param", getGameChannel().referer_param);
        paramsMap.put("ad_param", getGameChannel().ad_param);
        paramsMap.put("ad_type", getGameChannel().ad_type);
        paramsMap.put("bid", getGameChannel().bid);
        paramsMap.put("lid", getGameChannel().lid);
        paramsMap.put("pt_type", getGameChannel().pt_type);


        String eventurl = "https://data.example/api/v1/platform/event?apikey=API_KEY_PLACEHOLDER";
        SDKNetworkApi netApi = new SDKNetworkApi(mContext, false);
        // Posted to a different endpoint from reportGameData. The callbacks only log the event id
        // and name, and nothing is retried.
        netApi.postRequest(eventurl, paramsMap, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int status, String message, String data) {
                LoggerU.i("[report event] success! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], msg:" + message);
            }

            @Override
            public void onError(int status, String message, String data) {
                LoggerU.e("[report event] onError! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], code=" + status + ", msg:" + message);
            }

            @Override
            public void onNetError(String message) {
                LoggerU.e("[report event] onNetError! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], msg:" + message);
            }
        });
    }

    /**
     * 数据上报：激活信息上报
     */
    public synchronized void reportDeviceInfo(Context context) {
        // synchronized makes concurrent callers take turns through the isReportActive check, so
        // two threads cannot both build and send the activation map at once.
        LoggerU.i("=> reportDeviceInfo，IMEI=" + CommonUtils.getDeviceId(context) + ", OAID=" + DataReportManager.getInstance().getOAID());

        // 激活上报数据只上报一次，不多次上报
        if (isReportActive) {
            // The warning is logged and the method returns without touching activeDataMap.
            LoggerU.w("激活数据已发送过，不再发送！");
            return;
        }

        activeDataMap = new HashMap();
        activeDataMap.put("deviceform", getInstance().getDevicePlatform());
        activeDataMap.put("imei", CommonUtils.getDeviceId(context));
        activeDataMap.put("oaid", getInstance().getOAID());
        // androidid is sent MD5-hashed, while ueandroidid below carries the raw value.
        activeDataMap.put("androidid", CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));

        activeDataMap.put("ueandroidid", CommonUtils.getAndroidID(context));

        activeDataMap.put("language", CommonUtils.getSystemLanguage());
        // The context is cast to Activity for the MAC lookup, so callers must pass an Activity or
        // a ClassCastException is thrown here.
        activeDataMap.put("mac", SDKTools.getMacAddress((Activity) context));  // mac地址
        activeDataMap.put("net_type", NetworkUtil.getNetworkName(context));
        activeDataMap.put("package_name", context.getPackageName());  // 当前包名
        activeDataMap.put("os_version", CommonUtils.getOSVersion());
        activeDataMap.put("package_version", CommonUtils.getVersionName(context)); // AndroidPackageVersion
        String phone_brand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        String phone_mf = TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER;
        String phone_model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
        phone_model = phone_model.replaceAll(" ", "");

        activeDataMap.put("phone_brand", phone_brand); // PhoneBrand
        activeDataMap.put("phone_mf", phone_mf); // PhoneMF
        activeDataMap.put("phone_model", phone_model);
        activeDataMap.put("sdk_version", GameUSDKCheckList.SDK_VERSION); // SDK版本号
        activeDataMap.put("gid", GameUSDK.getInstance().getAppId());
        activeDataMap.put("game_id", GameUSDK.getInstance().getAppId());
        activeDataMap.put("sq_game_id", GameUSDK.getInstance().getSQGameId());

        // 上报的子游戏id
        activeDataMap.put("sub_game_id", getGameChannel().c_game_id);

        // The first-launch flag defaults to true when the key is absent. This method only reads
        // these stored keys and never writes them.
        boolean isFirstLaunch = DBUtil.getBoolean(context, "db_usdk_game", "key_is_first", true);
        String firstLaunchTime = DBUtil.getString(context, "db_usdk_game", "key_first_launch_time");
        String codeUUID = DeviceUUIDFactory.getInstance(context).getDeviceUUID();

        // Sent as "1" or "0" rather than as a boolean.
        activeDataMap.put("is_firstlaunch", isFirstLaunch ? "1" : "0");
        activeDataMap.put("activation_code", codeUUID);
        activeDataMap.put("device_code", CommonUtils.getUnionDeviceId(context));
        // Sent as DBUtil returns it, even when no first launch time has been stored.
        activeDataMap.put("activation_time", firstLaunchTime);

        activeDataMap.put("resolution", CommonUtils.getScreenResolution(context));

        // System.currentTimeMillis()/1000  10位的时间戳
        activeDataMap.put("launch_time", System.currentTimeMillis() / 1000 + "");  // 启动游戏时间
        activeDataMap.put("launch_game", GameUSDK.getInstance().getSQGameId());

        // 上报其他渠道参数
        activeDataMap.put("pt_code", getGameChannel().pt_code);
        activeDataMap.put("third_platform", getGameChannel().third_platform);
        activeDataMap.put("plat_form", getGameChannel().plat_form);
        activeDataMap.put("browser", getGameChannel().browser);
        activeDataMap.put("referer_type", getGameChannel().referer_type);
        activeDataMap.put("referer", getGameChannel().referer);
        activeDataMap.put("referer_param", getGameChannel().referer_param);
        activeDataMap.put("ad_param", getGameChannel().ad_param);
        activeDataMap.put("ad_type", getGameChannel().ad_type);
        activeDataMap.put("bid", getGameChannel().bid);
        activeDataMap.put("lid", getGameChannel().lid);

        // idfa
        activeDataMap.put("idfa", "");

        activeDataMap.put("pt_type", getGameChannel().pt_type);

        String time = System.currentTimeMillis() / 1000 + "";
        String gid = GameUSDK.getInstance().getAppId() + "";
        String pid = GameUSDK.getInstance().getPlatformId() + "";
        String uid = GameUSDK.getInstance().getGameUser().getUid() + "";
        String uname = GameUSDK.getInstance().getGameUser().getUname() + "";

        // A fixed sid of "2000" goes in the same slot that reportGameData uses for its data type,
        // and it is also hashed into the sign.
        String sid = "2000";
        String deviceinfo = new GameUDeviceInfo(context).getDeviceInfo();
        activeDataMap.put("guid", getGUID());
        activeDataMap.put("pid", pid);
        activeDataMap.put("sid", sid);
        activeDataMap.put("time", time);
        activeDataMap.put("uid", uid);
        activeDataMap.put("login_account", uname);
        activeDataMap.put("device_info", deviceinfo);
        // extData is always sent empty here, unlike reportGameData, which sends the Base64 JSON.
        activeDataMap.put("extData", "");

        String apiURL = "https://api.example/index.php?c=android_sdk";

        // The same hash order as the other reports: GUID, gid, sid, pid, time, then the fixed key.
        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + sid + pid + time + "SIGN_KEY_PLACEHOLDER");
        activeDataMap.put("sign", sign);


        // Set before the asynchronous request, so a second call made while it is pending is
        // rejected. onSuccess keeps the flag true, and the two error callbacks reset it so that
        // the next call resends.
        isReportActive = true;

        SDKNetworkApi netApi = new SDKNetworkApi(context, false);
        netApi.postRequest(apiURL, activeDataMap, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int status, String message, String data) {
                LoggerU.i("active data report success!" + message);
                isReportActive = true;
            }
            @Override
            public void onError(int status, String message, String data) {
                LoggerU.e("active data report onError! code:" + status + ",msg:" + message);
                isReportActive = false;
            }
            @Override
            public void onNetError(String message) {
                LoggerU.e("active data report onNetError! msg:" + message);
                isReportActive = false;
            }
        });
    }

    /**
     * Defaults to "android" and is sent as deviceform in the activation report.
     */
    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    /**
     * Creates a UUID only while the field is empty. The code here does not store it anywhere, so
     * it lasts as long as this instance holds it.
     */
    public String getGUID() {
        if (TextUtils.isEmpty(GUID)) {
            GUID = UUID.randomUUID().toString();
        }
        return GUID;
    }

    /**
     * Returns null until setGameChannel has been called; every report method dereferences it
     * without checking.
     */
    public GameUChannel getGameChannel() {
        return gameChannel;
    }

    public void setGameChannel(GameUChannel gameChannel) {
        this.gameChannel = gameChannel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Must be called before reportDeviceInfo for the OAID to be included; otherwise an empty
     * string is sent.
     */
    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public String getOAID() {
        return OAID;
    }
}

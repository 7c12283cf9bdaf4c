/*
 * Takes a snapshot of device, network, package, game and channel identifiers and stores it in
 * public fields when an instance is constructed; subclasses such as the order and platform user
 * models carry these fields along. The values come from the SDK singleton, the data report manager
 * and its game channel, and static utility helpers, so all of these must be ready before any
 * instance is made. Nothing refreshes the fields afterwards.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

public class GameUBaseParams {
    /**
     * This is public and not final, so reassigning it changes the value that later constructors
     * store in deviceType.
     */
    public static int DEVICE_TYPE_ANDROID = 1;
    public static int DEVICE_TYPE_IOS = 2;

    public String dev;//设备号
    public int deviceType;//（只能传 1 或 2）
    public String nettype;//网络类型
    public String timestamp;
    public String ip;
    public String pkgName;//包名
    public String pkgVersionCode;//版本号
    public String pkgVersionName;//版本名称
    public String gid;//游戏id
    public String game_id;//游戏id
    public String sdkVersion;//usdk版本
    public String guid;
    public String device_plate;
    /**
     * Field initializers run before the constructor body and read the Build values of the running
     * device.
     */
    public String phone_model = Build.MODEL;//手机型号
    public String os_sdk_code = Build.VERSION.SDK_INT + "";//系统版本
    public String os_version = Build.VERSION.RELEASE;//系统版本名称

    /**
     * The constructor always replaces these "" defaults, and pt_type's "2", with whatever the game
     * channel holds.
     */
    public String pt_code = "";
    public String referer = "";
    public String referer_type = "";
    public String referer_param = "";
    public String ad_type = "";
    public String ad_param = "";

    public String bid = "";
    public String lid = "";
    public String pid;//平台id
    public String app_param = "";
    public String browser = "";

    public String sq_game_id;
    public String c_game_id = "";
    public String sub_game_id = "";

    public String fx_c_game_id;

    public String pt_type="2";

    public GameUBaseParams(Context context) {
        dev = CommonUtils.getUnionDeviceId(context);
        deviceType = DEVICE_TYPE_ANDROID;
        nettype = NetworkUtil.getNetworkName(context);
        // The timestamp is epoch seconds as a string: the milliseconds are integer-divided by
        // 1000, so 1700000123456 becomes "1700000123".
        timestamp = new Date().getTime() / 1000 + "";
        ip = IpUtils.getIpAddressString();

        pkgName = context.getPackageName();
        pkgVersionCode = LocalUtil.getPackageVersion(context);
        pkgVersionName = LocalUtil.getPackageVersionName(context);
        // gid and game_id both receive the same app id.
        gid = GameUSDK.getInstance().getAppId();
        game_id = GameUSDK.getInstance().getAppId();
        sq_game_id = GameUSDK.getInstance().getSQGameId();
        pid = GameUSDK.getInstance().getPlatformId();
        sdkVersion = GameUSDKCheckList.SDK_VERSION;
        guid = DataReportManager.getInstance().getGUID();
        device_plate = DataReportManager.getInstance().getDevicePlatform();

        pt_code = DataReportManager.getInstance().getGameChannel().pt_code;

        referer = DataReportManager.getInstance().getGameChannel().referer;
        referer_type = DataReportManager.getInstance().getGameChannel().referer_type;
        referer_param = DataReportManager.getInstance().getGameChannel().referer_param;
        ad_type = DataReportManager.getInstance().getGameChannel().ad_type;
        ad_param = DataReportManager.getInstance().getGameChannel().ad_param;
        bid = DataReportManager.getInstance().getGameChannel().bid;
        lid = DataReportManager.getInstance().getGameChannel().lid;
        // These two are fixed values rather than values read from the device or the channel.
        app_param = "jhsdk";
        browser = "";

        pt_type = DataReportManager.getInstance().getGameChannel().pt_type;

        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        sub_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;
    }

}

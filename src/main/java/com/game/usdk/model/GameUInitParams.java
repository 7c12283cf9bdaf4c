/*
 * Collects device, package, game, channel and current login values into public fields, as one
 * snapshot taken at construction. The values come from the SDK singleton, its current game user,
 * the data report manager's game channel, and utility helpers. Nothing updates the fields later.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

public class GameUInitParams {


    public static int DEVICE_TYPE_ANDROID = 1;
    public static int DEVICE_TYPE_IOS = 2;

    public String deviceNum;//设备号
    public int deviceType;//（只能传 1 或 2）
    public String network;//网络类型
    public String timestamp;
    public String ip;
    public String packageName;//包名
    public String versionCode;//版本号
    public String versionName;//版本名称
    public String gameId;//游戏id
    public String pid;
    public String channel;
    public String sdkVersion;//usdk版本
    /**
     * This is fixed at "1", independent of deviceType.
     */
    public String os = "1";
    /**
     * These initializers run before the constructor body and need getGameUser() to return a user.
     * They copy uid, puid and token as they are at that moment, so a later login is not reflected
     * in an existing instance.
     */
    public String uid = GameUSDK.getInstance().getGameUser().getUid();//uid登陆参数
    public String puid = GameUSDK.getInstance().getGameUser().getPuid();
    public String token = GameUSDK.getInstance().getGameUser().getToken();//token登录参数
    public String c_game_id;
    public String fx_c_game_id;
    public String referer;
    public String referParams;
    public String adParams;


    public GameUInitParams(Context context) {
        deviceNum = CommonUtils.getUnionDeviceId(context);
        deviceType = DEVICE_TYPE_ANDROID;
        network = NetworkUtil.getNetworkName(context);
        // The timestamp is in seconds, not milliseconds: 1700000123456 ms becomes "1700000123".
        timestamp = new Date().getTime() / 1000 + "";
        ip = IpUtils.getIpAddressString();
        packageName = context.getPackageName();
        versionCode = LocalUtil.getPackageVersion(context);
        versionName = LocalUtil.getPackageVersionName(context);
        gameId = GameUSDK.getInstance().getAppId();
        pid = GameUSDK.getInstance().getPlatformId();
        channel = ChannelUtil.getChannel(context);
        sdkVersion = GameUSDKCheckList.SDK_VERSION;

        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;

        referer = DataReportManager.getInstance().getGameChannel().referer;
        // referParams and adParams hold the channel's referer_param and ad_param under different
        // field names.
        referParams = DataReportManager.getInstance().getGameChannel().referer_param;
        adParams = DataReportManager.getInstance().getGameChannel().ad_param;
    }
}

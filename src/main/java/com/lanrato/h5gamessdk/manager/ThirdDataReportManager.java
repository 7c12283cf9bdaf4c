/*
 * Forwards app events to at most one third-party attribution reporter, chosen from the ad
 * configuration held in UserInformation. init(Application) parses that configuration, which sets
 * reporterType and the app credentials, and builds a reporter for types 2 to 6. init(Activity)
 * builds one only for type 1, so it depends on init(Application) having run first. The reporter
 * lives in the shared instance, and every other public method forwards to it, doing nothing (or
 * returning false) while it is null. The report methods catch and log reporter exceptions, while
 * the lifecycle and setter forwards do not.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.analysis.reporter.BaiduReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.BaseDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.GDTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.JRTTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.KSReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.PDDReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Properties;

public class ThirdDataReportManager {
    public static final String TAG = "ThirdDataReporter";

    private Context context;

    /**
     * Parsed from SDK_IS_JRTT; 0 means no reporter. Type 1 is built only by init(Activity) and
     * types 2 to 6 only by init(Application); any other value leaves reporter null.
     */
    private int reporterType = 0;

    /**
     * Stays -1 unless SDK_JRTT_APPID is a non-empty, digits-only string that fits in an int.
     */
    private int appId = -1;
    private String appName = "";
    private String appKey = "";
    private String referer = "";
    private String refererUid = "";

    /**
     * Created once; later inits keep the existing object even if reporterType has changed, though
     * realInit passes it the newly parsed config again.
     */
    private BaseDataReporter reporter;

    private static ThirdDataReportManager instance;
    private ThirdDataReportManager(Context context) {
        setContext(context);
    }

    /**
     * The context is taken only on the first call; later callers get the existing instance with
     * its original context.
     */
    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    /**
     * Returns early with reporterType unchanged when referer is empty or no Properties are
     * available, so from a fresh start no reporter is built.
     */
    private void parseDataReportConfig() {
        referer = UserInformation.getInstance().getData_referer();
        refererUid = UserInformation.getInstance().getData_referer_param();

        if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog(TAG, "parseDataReportConfig(), referer为空，忽略数据上报");
            return;
        }

        try {
            Properties properties = UserInformation.getInstance().getAdConfigProperties();
            if (properties == null) {
                return;
            }


            // A non-numeric value throws here, and the catch resets reporterType to 0.
            reporterType = Integer.parseInt(properties.getProperty("SDK_IS_JRTT", "0"));

            String jrttAppIdStr = properties.getProperty("SDK_JRTT_APPID", "");
            appName = properties.getProperty("SDK_JRTT_APPNAME", "");
            appKey = properties.getProperty("SDK_JRTT_APPKEY", "");

            // isDigitsOnly also accepts strings too large for an int, e.g. "99999999999"; parseInt
            // then throws and the catch sets reporterType to 0, turning reporting off.
            if (!TextUtils.isEmpty(jrttAppIdStr) && TextUtils.isDigitsOnly(jrttAppIdStr)) {
                appId = Integer.parseInt(jrttAppIdStr);
            }

            Logger.printLog(TAG, "第三方数据上报，reporterType：" + reporterType + " ,appId：" + appId + ",appName:" + appName + ",referer:" + referer + "，appKey：" + appKey);

        } catch (Exception e) {
            reporterType = 0;
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if no reporter exists. Each value is concatenated with "", so the default appId
     * gives "-1" and a null field gives "null". A failing reporter.init is only logged, and the
     * reporter stays in place.
     */
    private void realInit(Context context) {
        if (reporter != null) {
            try {
                HashMap<String, String> _config = new HashMap<>();
                _config.put("app_id", appId + "");
                _config.put("app_name", appName + "");
                _config.put("app_key", appKey + "");
                _config.put("app_channel", referer + "");
                _config.put("app_channel_uid", refererUid + "");
                reporter.init(context, _config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses reporterType as last parsed by init(Application) without parsing again; for any type
     * other than 1 it only moves an existing reporter onto this activity.
     */
    public void init(Activity activity) {
        Logger.printLog(TAG, "init reporterType " + "jrtt");
        if(activity == null){
            return;
        }
        if (reporterType == 1) {
            if (reporter == null) {
                reporter = new JRTTReporter(activity);
            }
            realInit(activity);
        }

        if (reporter != null) {
            reporter.setContext(activity);
        }
    }

    public void init(Application application) {
        Logger.printLog(TAG, "start init third reporter!");
        long startTime = System.currentTimeMillis();

        parseDataReportConfig();


        // Types 0 and 1 and unknown values match no case, so nothing is created or initialised
        // here.
        switch (reporterType) {
            case 2:
                Logger.printLog(TAG, "init reporterType: uc");
                if (reporter == null) {
                    reporter = new UCGISMReporter(application);
                }
                realInit(application);
                break;
            case 3:
                //快手
                Logger.printLog(TAG, "init reporterType: ks");
                if (reporter == null) {
                    reporter = new KSReporter(application);
                }
                realInit(application);
                break;
            case 5:
                //pdd
                Logger.printLog(TAG, "init reporterType: pdd");
                if (reporter == null) {
                    reporter = new PDDReporter(application);
                }
                realInit(application);
                break;
            case 6:
                //GDT 广点通
                Logger.printLog(TAG, "init reporterType: GDT");
                if (reporter == null) {
                    reporter = new GDTReporter(application);
                }
                realInit(application);
                break;
            case 4:
                //百度
                Logger.printLog(TAG, "init reporterType: BAIDU");
                if (reporter == null) {
                    reporter = new BaiduReporter(application);
                }
                realInit(application);
                break;
        }

        long endTime = System.currentTimeMillis();
        Logger.printLog(TAG, "init third reporter cost：" + (endTime - startTime));
    }

    public void onPause() {
        if (reporter != null) {
            reporter.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(reporter != null){
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        if(reporter != null){
            reporter.onResume();
        }
    }

    public void reportExit(){
        if(reporter == null){
            return;
        }
        try {
            reporter.onExitApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only data types 1002 (role create) and 1004 (role update) reach the reporter; any other type
     * builds the map and is ignored.
     */
    public void reportGameData(int dataType, Bundle roleInfo){
        if(reporter == null){
            return;
        }
        try {
            HashMap<String,Object> data = new HashMap<>();
            data.put("data_type",dataType);
            data.put("role_info",roleInfo);

            switch (dataType) {
                case 1002:
                    reporter.reportRoleCreateEvent(data);
                    break;
                case 1004:
                    reporter.reportRoleUpdateEvent(data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLaunch() {
        if(reporter == null){
            return;
        }
        try {
            reporter.onLaunchApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports a non-debug order, which sends pay_debug_flag 0.
     */
    public boolean reportPurchase(String money) {
        return reportPurchase(false, money);
    }

    /**
     * @param money        支付金额
     * @param isDebugOrder 是否调试订单
     */
    public boolean reportPurchase(boolean isDebugOrder, String money) {
        // Returns true once reportPayEvent returns without throwing. Returns false when there is
        // no reporter or when building or sending the map throws.
        if (reporter == null) {
            return false;
        }

        try {
            HashMap<String,Object> data = new HashMap<>();
            data.put("money",money);
            data.put("login_account",UserInformation.getInstance().getmUser().getLogin_account());
            data.put("pay_debug_flag",isDebugOrder ? 1 : 0);

            // roi_state is added only when InitConfigManager holds a non-empty value.
            if(!TextUtils.isEmpty(InitConfigManager.getInstance().getRoiState())){
                data.put("roi_state",InitConfigManager.getInstance().getRoiState());
            }

            reporter.reportPayEvent(data);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    public void reportRegister(int accountType) {
        // Logs the account type even when no reporter exists, before the null check.
        Logger.printLog(TAG, "reportRegister:" + accountType);

        if (reporter == null) {
            return;
        }


        try {
            HashMap<String,Object> data = new HashMap<>();
            data.put("account_type",accountType);
            reporter.reportRegEvent(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the constructor before any reporter exists, so there it only stores the context.
     */
    public void setContext(Context context) {
        this.context = context;
        if (reporter != null) {
            reporter.setContext(context);
        }
    }

    /**
     * The OAID is not stored here, so a value set before the reporter is created is never passed
     * on later; setUniqueUid behaves the same way.
     */
    public void setOAID(String oaid) {
        if (reporter != null) {
            reporter.setOAID(oaid);
        }
    }

    public void setUniqueUid(String uniqueUid){
        if (reporter != null) {
            reporter.setUniqueUid(uniqueUid);
        }
    }
}

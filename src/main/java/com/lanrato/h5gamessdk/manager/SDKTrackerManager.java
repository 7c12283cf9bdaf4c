/*
 * Reports an app start-up to the SDK's own server once per init, together with a device identifier
 * and basic device details. getInstance keeps one shared instance and swaps in the caller's
 * activity each time. init must run before reportActiveData, because it creates the flag that
 * reportActiveData checks. init records first-launch data in UserInformation, starts the online
 * frequency fetch, then calls reportActiveData, which gets an identifier either synchronously (SDK
 * below 29) or through an OAIDManager callback and hands it to realReportActiveData.
 * realReportActiveData adds OS, permission and elapsed-time fields and sends everything as one
 * request whose outcome is only logged.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SDKTrackerManager {

    private Activity mActivity;

    private static SDKTrackerManager instance;
    /**
     * Created anew by each init; once reportActiveData sets it to true it stays true until the
     * next init, so at most one report goes out per init.
     */
    private AtomicBoolean requestFlag;

    private SDKTrackerManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call hands over its activity, so an init uses the activity that started it and not one
     * destroyed since.
     */
    public static SDKTrackerManager getInstance(Activity context) {
        if (instance == null) {
            instance = new SDKTrackerManager(context);
        }
        instance.mActivity = context;
        return instance;
    }

    /**
     * The "IsFirst" preference defaults to true, so only the first run after the preference is
     * cleared takes the else branch, marks data_is_first as "1" and records the launch time; later
     * runs mark "0".
     */
    private void initFirstLaunchSetting() {
        boolean isFirst = ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true);
        if (!isFirst) {
            UserInformation.getInstance().setData_is_first("0");
        } else {
            UserInformation.getInstance().setData_is_first("1");
            // The stored time is whole seconds from integer division, e.g. 1,234,567 ms becomes
            // "1234".
            ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);

            //存储首次拉起时间，单位s
            ApplicationPrefUtils.setString(mActivity, "first_launch_time", (System.currentTimeMillis() / 1000) + "");

        }
        // Read back on every run, so every launch reports the same stored first-launch time; an
        // absent value falls back to an empty string.
        UserInformation.getInstance().setData_activation_time(ApplicationPrefUtils.getString(mActivity, "first_launch_time", ""));

    }

    /**
     * Enriches the identifier JSON built by reportActiveData in place and sends its text as
     * DEBUG_EXT, with ACTION=startup, to the URL named FIRST_REPORT_V2.
     */
    private void realReportActiveData(JSONObject result) {
        Logger.i("start realReportActiveData()");
        Bundle params = new Bundle();
        params.putString("ajax", "1");
        params.putString("callback", "1");


        // Both branches only log; neither resends nor resets requestFlag, so a failed report is
        // not sent again within the same init.
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                Logger.e("active error:" + errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject object) {
                Logger.i("active success!");
            }
        };

        HttpRequestEntity requestEntity = new HttpRequestEntity(params, true);
        requestEntity.put("ACTION", "startup");

        // A JSON failure here is logged, and the request still goes out with whatever fields were
        // added before it.
        try {
            if (result != null) {
                result.put("os_v", Build.VERSION.SDK_INT);
                result.put("os_b", Build.MANUFACTURER.toUpperCase());

                boolean hasIMEIPms = PermissionManager.getInstance(mActivity).hasIMEIPermission();
                result.put("has_pms", hasIMEIPms);

                long nowTime = System.currentTimeMillis();
                // getTcSatrtupTime is multiplied by 1000, so it is treated as seconds: a stored
                // 100 with now at 105,000 ms gives a time of 5,000 ms.
                long startupTime = nowTime - UserInformation.getInstance().getTcSatrtupTime() * 1000L;
                result.put("time", startupTime);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With a null result no DEBUG_EXT parameter is sent at all.
        if (result != null) {
            String ext = result.toString();
            requestEntity.put("DEBUG_EXT", "" + ext);
            Logger.i("realReportActiveData, extStr:" + ext);
        }

        DoRequestUtils.doRequest(mActivity, callback, new RequestModel(UrlManager.getInstance().getUrlByName("FIRST_REPORT_V2"), mActivity, requestEntity, false));


    }

    /**
     * Replacing requestFlag here is what lets a later init report again.
     */
    public void init() {
        requestFlag = new AtomicBoolean();

        initFirstLaunchSetting();
        DataReportManager.getInstance().getFrequencyOnline(mActivity);
        reportActiveData(1);
    }

    /**
     * A retryCount above 3 returns at once; otherwise only the first call after an init gets past
     * the compareAndSet, and later calls return without reporting.
     */
    public void reportActiveData(int retryCount) {
        if (retryCount > 3) {
            return;
        }

        boolean canReport = requestFlag.compareAndSet(false, true);
        if (!canReport) {
            return;
        }

        // Below API 29 the identifier comes synchronously from CommonUtils and carries no
        // result_type; from 29 on it comes from OAIDManager, and whichever callback fires sends
        // the report.
        if (Build.VERSION.SDK_INT < 29) {
            JSONObject result = new JSONObject();
            try {
                result.put("result", CommonUtils.getDeviceId(mActivity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            realReportActiveData(result);
        } else {
            OAIDManager.getInstance(mActivity).getDeviceIds(new OAIDManager.AppIdsUpdater() {
                @Override
                public void onError(String errorMsg) {
                    Logger.e("get OAID error:" + errorMsg);
                    JSONObject result = new JSONObject();
                    try {
                        // Even on failure a report is sent, marked ERROR with an empty result.
                        result.put("result_type", "ERROR");
                        result.put("result", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    realReportActiveData(result);
                }

                @Override
                public void onReturnOAID(String oaid) {
                    Logger.i("已成功获取OAID:" + oaid);

                    UserInformation.getInstance().setData_oaid(oaid);

                    JSONObject result = new JSONObject();
                    try {
                        result.put("result_type", "SUCCESS");
                        result.put("result", oaid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    realReportActiveData(result);

                    // The OAID reaches the third-party reporter only after the startup report is
                    // handed off, and is dropped there if no reporter exists yet.
                    ThirdDataReportManager.getInstance(mActivity).setOAID(oaid);
                }
            });
        }

    }
}

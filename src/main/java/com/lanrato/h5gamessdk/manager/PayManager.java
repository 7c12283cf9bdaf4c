package com.lanrato.h5gamessdk.manager;

import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

/**
 * The game's payment: the cashier page for an order, and when it closes, the order's state asked
 * of the pay server, which answers the game's pay callback (slot 5). Only the server says an
 * order is paid.
 */
public class PayManager {

    private static final String TAG = "PayManager";

    private static PayManager instance;

    /**
     * True while the real-name check shown comes from a payment rather than from a login.
     */
    public boolean isGoPay = false;

    private PayManager() {
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The cashier page's address; it is opened by goPay.
     */
    public void setPayUrl(String payUrl) {
    }

    /**
     * The order as the game's distributor sent it along with the pay data; no distributor payment
     * is in this build to take it.
     */
    public void setDistributePayData(String distributePayData) {
    }

    /**
     * Opens the cashier page.
     */
    public void goPay(String url) {
        // Opens with an empty title and no extras.
        UrlManager.getInstance().startWebView(SDKAppManager.getInstance().getContext(), url, "", null);
    }

    /**
     * Asks the pay server for the state of the order of payData and answers the pay callback:
     * success when paid, else failure with the server's code and message.
     */
    public void getPayResult(String payData) {
        Bundle params = new Bundle();
        params.putString("payData", payData);
        // The saved token of the current login; "" when none is saved.
        params.putString(HttpRequestEntity.APP_PST,
                ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "app_pst", ""));
        ServerCall.request(SDKAppManager.getInstance().getContext(), "URL_PAY_RESULT", params, new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                // The callback in slot 5 is looked up when the answer arrives; if none is
                // registered, the result is dropped.
                BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(5);
                if (callback != null) {
                    JSONObject data = body.optJSONObject("data");
                    Bundle bundle = new Bundle();
                    // order_id is "" when the reply has no data.
                    bundle.putString("order_id", data != null ? data.optString("order_id") : "");
                    callback.onSuccess(body.optInt("code"), bundle);
                }
            }

            @Override
            void refused(JSONObject body) {
                BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(5);
                if (callback != null) {
                    // This override replaces the default, so a refusal shows no toast; the game
                    // gets the server's code and message.
                    callback.onFailure(body.optInt("code"), body.optString("msg"));
                }
            }

            @Override
            void failed(String msg) {
                BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(5);
                if (callback != null) {
                    // -1 means no reply; the default unreachable has already shown the network
                    // toast.
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * A page's request to pay through the distributor's own payment. No distributor payment is in
     * this build, so nothing is paid; the order's state is asked when the cashier page closes, as
     * for every payment.
     */
    public void payWithSDK(JSONObject payType) {
        // It only logs; nothing is paid and no callback is answered.
        Logger.w(TAG, "payWithSDK(" + payType + "), no distributor payment in this build");
    }
}

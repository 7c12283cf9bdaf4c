package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;

import org.json.JSONObject;

/**
 * Asks the account server to send an SMS code to a phone.
 */
public class CodeManager {

    private static CodeManager instance;

    private CodeManager() {
    }

    public static synchronized CodeManager getInstance() {
        if (instance == null) {
            instance = new CodeManager();
        }
        return instance;
    }

    /**
     * onFinished gets the reply's data: protect_phone (the masked number the code went to) and
     * is_same (1 when that is the number typed). A refusal shows the server's message.
     */
    public void getSMSCode(Activity activity, String type, String phone, final SDKCallback callback) {
        Bundle params = new Bundle();
        params.putString(HttpRequestEntity.PHONE, phone);
        params.putString("type", type);
        ServerCall.request(activity, "URL_SEND_CODE", params, new ServerCall.Reply() {
            @Override
            void ok(JSONObject body) {
                JSONObject data = body.optJSONObject("data");
                // With no data object, "{}" is passed, so onFinished always gets JSON object text.
                callback.onFinished(data != null ? data.toString() : "{}");
            }

            @Override
            void failed(String msg) {
                // msg is not handed on; the callback only learns that the request failed.
                callback.onFailure();
            }
        });
    }
}

package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

/**
 * One call to an SDK server address (by its name in the constants class) with the common request
 * parameters and the call's own. The reply is {code, msg, data}; code 1 is success.
 */
class ServerCall {

    private static final String TAG = "ServerCall";
    /**
     * The only code that counts as success.
     */
    static final int CODE_OK = 1;

    /**
     * What a call does with the reply: ok for code 1; refused for another code, which by default
     * shows the server's message and goes on to failed; unreachable when no reply came, which by
     * default tells the user and goes on to failed.
     */
    abstract static class Reply {
        /**
         * Set by request before the call goes out, so the default handlers can toast on the
         * caller's context.
         */
        Context context;

        abstract void ok(JSONObject body);

        void refused(JSONObject body) {
            String msg = body.optString("msg");
            CommonUtils.showToast(context, msg);
            failed(msg);
        }

        void unreachable(String msg) {
            CommonUtils.showToast(context, "网络异常，请稍后再试");
            failed(msg);
        }

        abstract void failed(String msg);
    }

    /** A reply that tells the user nothing when the call is refused or no reply came. */
    abstract static class QuietReply extends Reply {
        @Override
        void refused(JSONObject body) {
            failed(body.optString("msg"));
        }

        @Override
        void unreachable(String msg) {
            failed(msg);
        }
    }

    static void request(Context context, String urlName, Bundle params, final Reply reply) {
        reply.context = context;
        final String url = UrlManager.getInstance().getUrlByName(urlName);
        HttpRequestEntity entity = new HttpRequestEntity(params, true);
        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject body) {
                // A null body, or one without a code (optInt gives 0), counts as refused.
                if (body != null && body.optInt("code") == CODE_OK) {
                    reply.ok(body);
                } else {
                    // A null body becomes an empty object, so handlers see code 0 and msg "".
                    reply.refused(body != null ? body : new JSONObject());
                }
            }

            @Override
            public void callbackError(String msg) {
                Logger.e(TAG, url + " failed: " + msg);
                // A failed call always goes to unreachable and never to refused.
                reply.unreachable(msg);
            }
        }, new RequestModel(url, context, entity, false));
    }
}

/*
 * Form-posts a RequestModel's parameters with OkHttp's async enqueue and returns the parsed reply
 * on the main thread. An optional progress dialog is shown through a main-thread post and
 * dismissed in deliver, which is also posted there, so the two run in order. Every outcome,
 * including a bad URL, passes through deliver, so the dialog is dismissed and the callback is
 * called exactly once.
 */
package com.gamesdk.baselibs.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request as a form POST of its parameters to its URL and hands the whole JSON reply
 * ({code, msg, data}) to the callback on the main thread; a failed call, an HTTP error or a
 * reply that is not a JSON object goes to callbackError.
 */
public class DoRequestUtils {

    private static final String TAG = "DoRequestUtils";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * newBuilder shares CLIENT's connection pool and dispatcher; only the three timeouts drop to 5
     * seconds.
     */
    private static final OkHttpClient SHORT_TIMEOUT_CLIENT = CLIENT.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    /**
     * Every dialog change and every callback goes through this main-thread handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void doRequest(Context context, DataCallback<JSONObject> callback, RequestModel model) {
        send(CLIENT, context, callback, model);
    }

    public static void doRequestWithShortTimeout(Context context, DataCallback<JSONObject> callback, RequestModel model) {
        send(SHORT_TIMEOUT_CLIENT, context, callback, model);
    }

    private static void send(OkHttpClient client, final Context context, final DataCallback<JSONObject> callback,
                             final RequestModel model) {
        // A single-slot array lets the dialog created inside the posted runnable be read later by
        // deliver's runnable.
        final Dialog[] progress = new Dialog[1];
        if (model.isShowProgress()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // The model's own context wins; a dialog is shown only for a live Activity,
                    // otherwise the slot stays null and deliver skips dismissing.
                    Context ctx = model.getContext() != null ? model.getContext() : context;
                    if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                        progress[0] = new SDKProgressDialog(ctx);
                        progress[0].show();
                    }
                }
            });
        }

        FormBody.Builder form = new FormBody.Builder();
        Map<String, ?> params = model.getParams();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Pairs with a null key or value are dropped; other values become text, e.g.
                // Integer 5 becomes "5".
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request;
        try {
            // A URL OkHttp cannot parse throws here and is reported as an error with no network
            // call.
            request = new Request.Builder().url(model.getUrl()).post(form.build()).build();
        } catch (Exception e) {
            deliver(progress, callback, null, "bad url: " + model.getUrl());
            return;
        }
        Logger.d(TAG, "request " + model.getUrl());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(progress, callback, null, "network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, so the finally block closes the
                    // response on every path.
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        deliver(progress, callback, null, "HTTP " + response.code());
                        return;
                    }
                    // A non-object or empty body makes JSONObject throw, which becomes "bad reply:
                    // ...".
                    deliver(progress, callback, new JSONObject(body), null);
                } catch (Exception e) {
                    deliver(progress, callback, null, "bad reply: " + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Dialog[] progress, final DataCallback<JSONObject> callback,
                                final JSONObject reply, final String error) {
        // Posted after the show runnable on the same looper, so the dismiss can never run before
        // the dialog appears.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (progress[0] != null && progress[0].isShowing()) {
                    progress[0].dismiss();
                }
                // With no callback the dialog is still dismissed.
                if (callback == null) {
                    return;
                }
                if (reply != null) {
                    callback.callbackSuccess(reply);
                } else {
                    Logger.e(TAG, error);
                    callback.callbackError(error);
                }
            }
        });
    }
}

/*
 * Sends form GET/POST or raw JSON POST requests through SDKTask and, for the form calls, decodes
 * each reply in two layers before choosing a callback method. The outer LogResp decides whether
 * the transport worked; its result text is then read as a NormalResp for code and msg, and a
 * second time for the raw "data" field. One loading dialog, made at construction when asked for,
 * is handed to every SDKTask this instance starts, so requests from one HttpTask share it. JSON
 * posts skip the parsing and give the callback the reply string untouched.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.http.response.NormalResp;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class HttpTask<T> {

    /**
     * Inner code that counts as success; any other value, including a missing code read as 0, goes
     * to onError.
     */
    public final static int RET_OK = 1;

    private Context context;
    private Dialog dialog;

    /**
     * Shows a loading dialog that the user cannot cancel.
     */
    public HttpTask(Context context) {
        this(context, true, false);
    }

    public HttpTask(Context context, boolean cancelable) {
        this(context, true, cancelable);
    }

    public HttpTask(Context context, boolean showDialog, boolean cancelable) {
        // Only the application context is kept, but the dialog below is built from the context
        // passed in.
        this.context = context.getApplicationContext();

        if (showDialog) {
            dialog = LoadingBuilder.createDialog(context, "加载中...");
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Outer failure gives onNetError(error); an unparsable inner result also gives onNetError;
     * otherwise code 1 gives onSuccess(data, msg) and, for example, code 0 gives onError(0, msg).
     */
    private void request(String method, String url, HashMap<String, String> params, final GameSDKCallback callback) {
        SDKTask task = new SDKTask(method, url, params, new Callback() {
            @Override
            public void callback(String resp) {
                LoggerU.d("httpTask -> request() => resp:" + resp);
                LogResp logResp = JSON.parseObject(resp, LogResp.class);
                if (!logResp.isSucc()) {
                    callback.onNetError(logResp.error);
                } else {
                    NormalResp normalResp;
                    String data;
                    try {
                        LoggerU.d("logResp=>" + logResp.result);
                        normalResp = JSON.parseObject(logResp.result, NormalResp.class);
                        // The result is parsed a second time only to read "data" as text, so a
                        // nested object reaches the callback as its JSON string and a missing
                        // field as null.
                        data = JSONObject.parseObject(logResp.result).getString("data");
                    } catch (Exception e) {
                        // If the inner result cannot be parsed, the failure is reported as a
                        // network error carrying the outer error text. What the callback itself
                        // throws is not caught here.
                        e.printStackTrace();
                        callback.onNetError(logResp.error);
                        return;
                    }
                    // A parse that succeeds but lacks code falls here with code 0 and is reported
                    // as an error.
                    if (normalResp.getCode() != HttpTask.RET_OK) {
                        callback.onError(normalResp.getCode(), normalResp.getMsg());
                    } else {
                        callback.onSuccess(data, normalResp.getMsg());
                    }
                }
            }
        }, dialog);
        task.asyncExecute();
    }

    /**
     * Same flow as the GameSDKCallback overload, except that onError also receives the data text.
     */
    private void request(String method, String url, HashMap<String, String> params, final GameUSDKCallback callback) {
        SDKTask task = new SDKTask(method, url, params, new Callback() {
            @Override
            public void callback(String resp) {
                LoggerU.d("httpTask -> request() => resp:" + resp);
                LogResp logResp = JSON.parseObject(resp, LogResp.class);
                if (!logResp.isSucc()) {
                    callback.onNetError(logResp.error);
                } else {
                    NormalResp normalResp;
                    String data;
                    try {
                        LoggerU.d("logResp=>" + logResp.result);
                        normalResp = JSON.parseObject(logResp.result, NormalResp.class);
                        data = JSONObject.parseObject(logResp.result).getString("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onNetError(logResp.error);
                        return;
                    }
                    if (normalResp.getCode() != HttpTask.RET_OK) {
                        // Unlike the other overload, the error path keeps the server's data field
                        // for the caller.
                        callback.onError(normalResp.getCode(), normalResp.getMsg(), data);
                    } else {
                        callback.onSuccess(data, normalResp.getMsg());
                    }
                }
            }
        }, dialog);
        task.asyncExecute();
    }

    /**
     * The callback gets the raw reply string; no LogResp or NormalResp decoding is applied.
     */
    private void requestJson(String method, String url, String postBody, Callback callback){
        SDKTask task = new SDKTask(method, url, postBody, callback, dialog);
        task.asyncExecute();
    }

    /**
     * Only the GameSDKCallback flavour has a GET entry point.
     */
    public void get(String url, HashMap<String, String> params, GameSDKCallback callback) {
        request(HttpUtils.METHOD_GET, url, params, callback);
    }

    public void post(String url, HashMap<String, String> params, GameSDKCallback callback) {
        request(HttpUtils.METHOD_POST, url, params, callback);
    }

    public void post(String url, HashMap<String, String> params, GameUSDKCallback callback) {
        request(HttpUtils.METHOD_POST, url, params, callback);
    }

    /**
     * The body is sent as given, and the result is not parsed here.
     */
    public void postJson(String url, String postBody, Callback callback) {
        requestJson(HttpUtils.METHOD_POST, url, postBody, callback);
    }
}

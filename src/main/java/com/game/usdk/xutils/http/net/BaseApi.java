/*
 * Base for API classes: sends requests through the NetworkUtils singleton with itself as the
 * NetworkCallback, then reads the JSON reply's code, msg and data and passes them on to an
 * SDKNetworkCallback. Every request carries platform and agent headers set in the constructor. The
 * callback and dialog are per-instance fields written only by get(url, callBack) and the
 * four-argument post. The other overloads reuse whatever was set last, so overlapping requests on
 * one instance report to the same callback.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApi implements NetworkCallback {

    private static final String PLATFORM = "platform";
    private static final String AGENT = "agent";
    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_NAME = "versionName";
    /**
     * Reply code treated as success; any other code, including 0 for a missing field or -1 for
     * unparsable text, goes to onError.
     */
    private static final int SUCCESS = 1;
    /**
     * Sent as HTTP headers on every request from this instance.
     */
    private Map<String, String> mHeader = new HashMap<>();


    protected SDKNetworkCallback mCallBack;
    private Dialog mDialog;

    public BaseApi(Context context) {
        mHeader.put(PLATFORM, "android");
        // Agent is model and release joined by a slash, for example X/13 for model X on release
        // 13.
        mHeader.put(AGENT, Build.MODEL + "/" + Build.VERSION.RELEASE);
    }


    @Override
    public void onFailure(String error) {
        // The dialog is dropped after the first reply, so later requests show none unless post
        // sets a new one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // A request sent before any callback was set (e.g. compatiblePost) has no one to tell.
        if (mCallBack != null) {
            mCallBack.onNetError(error);
        }
    }

    @Override
    public void onSuccess(String result) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        LoggerU.e("onSuccess: result:" + result);
        if (mCallBack == null) {
            return;
        }
        if (result == null) {
            mCallBack.onError(-1, "request error", "");
            return;
        }
        // Read before the try so that a non-JSON body still reports code -1 from the catch below.
        int code = getServerResponseCode(result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.optString("data", "");
            String msg = getServerResponseMsg(result);
            LoggerU.i("onDealSuccess: code:" + code + " result:" + result);
            if (code != SUCCESS) {
                mCallBack.onError(code, msg, data);
            } else {
                mCallBack.onSuccess(code, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.onError(code, "请求异常", "返回数据格式异常");
        }
    }

    private String getMessage(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the callback but keeps the current dialog; with a null map the URL is sent unchanged.
     */
    protected void get(String url, SDKNetworkCallback callBack) {
        mCallBack = callBack;
        Map<String, String> map = null;
        NetworkUtils.getInstance().get(url, mHeader, map, this);
    }

    /**
     * Does not set a callback, so the reply goes to an earlier one or is dropped.
     */
    protected void get(String url, Map<String, String> map) {
        NetworkUtils.getInstance().get(url, mHeader, map, this);
    }

    /**
     * Returns -1 for text that is not a JSON object and 0 when the object has no code.
     */
    protected int getServerResponseCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    protected String getServerResponseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    protected String getServerResponseMsg(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            return jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * A null map gives an empty form body.
     */
    protected void post(String url) {
        HashMap<String, String> map = null;
        NetworkUtils.getInstance().post(url, mHeader, map, this);
    }

    protected void post(String url, Map<String, String> map) {
        NetworkUtils.getInstance().post(url, mHeader, map, this);
    }

    /**
     * The only overload that attaches a dialog; onSuccess and onFailure dismiss it.
     */
    protected void post(String url, Map<String, String> map, Dialog dialog, SDKNetworkCallback callBack) {
        mDialog = dialog;
        mCallBack = callBack;
        NetworkUtils.getInstance().post(url, mHeader, map, this);
    }

    /**
     * The map must be non-null, because the multipart builder iterates it.
     */
    protected void post(String url, Map<String, String> map, byte[] bytes) throws CloneNotSupportedException {
        NetworkUtils.getInstance().post(url, mHeader, map, bytes, this);
    }


}

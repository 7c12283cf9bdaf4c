/*
 * Adds request helpers to BaseApi that turn a parameter map into form fields or a query string.
 * With showDialog set, a loading dialog that cannot be cancelled is created once and shown by
 * postRequest before each send. postRequest passes both dialog and callback to BaseApi, so the
 * reply dismisses it. getRequest passes only the callback, and compatiblePost passes neither, so
 * its reply goes to the last callback set.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;

import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SDKNetworkApi extends BaseApi {

    private Context context;
    private Dialog dialog;
    private LoggerU logger;
    private SDKNetworkCallback mCallback;

    public SDKNetworkApi(Context context) {
        super(context);
    }

    public SDKNetworkApi(Context context, boolean showDialog) {
        super(context);
        if (showDialog) {
            dialog = LoadingBuilder.createDialog(context, "加载中...");
            dialog.setCancelable(false);
        }
    }
    /**
     * Entries with null values are dropped. Keys are URL-encoded and values are sent as toString.
     * The reply goes to the callback that was set last, if any.
     */
    public void compatiblePost(String url, HashMap<String, Object> params) {

        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                try {
                    String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                    map.put(encodedKey, value.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // This overload sets no callback or dialog in BaseApi.
        super.post(url, map);
    }

    public void getRequest(String url, HashMap<String, String> params, SDKNetworkCallback callBack) {

        Map<String, String> map = new HashMap<>();
        // query collects key=value pairs with encoded values and raw keys for the URL and the log.
        String query = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                String encodedValue = "";
                try {
                    // If encoding fails the pair is still sent, with an empty value.
                    encodedValue = URLEncoder.encode(value.toString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!query.isEmpty()) {
                    query += "&" + entry.getKey() + "=" + encodedValue;
                } else {
                    query = entry.getKey() + "=" + encodedValue;
                }
                map.put(entry.getKey(), encodedValue);
            }
        }
        LoggerU.d("--get url-- " + url + "&" + query);
        super.get(url +"&" + query, callBack);
    }

    public void postRequest(String url, HashMap<String, String> params, SDKNetworkCallback callBack) {
        mCallback = callBack;
        try {
            // A dialog left showing is dismissed and shown again; failures are swallowed so the
            // request still goes out.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String query = "";
        // Null values are dropped. Values go as raw form fields, and query is used only for the log
        // line.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                String text = "";
                try {
                    text = value.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!query.isEmpty()) {
                    query += "&" + entry.getKey() + "=" + text;
                } else {
                    query = entry.getKey() + "=" + text;
                }
                map.put(entry.getKey(), text);
            }
        }
        LoggerU.d("--Request url-- " + url + "&" + query);
        // Hands over dialog and callback so BaseApi dismisses the dialog and dispatches the reply.
        super.post(url, map, dialog, callBack);
    }
}

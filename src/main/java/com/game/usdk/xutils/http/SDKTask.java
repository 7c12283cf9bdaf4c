/*
 * Runs one HTTP call as an SDKAsyncTask and hands the raw reply string to a Callback. The dialog
 * is shown in onPreExecute, the request runs in doInBackground, and onPostExecute dismisses the
 * dialog before calling back. A cancelled task only dismisses the dialog and never calls back. GET
 * is chosen when method equals METHOD_GET; otherwise a null postBody means a form POST and a
 * non-null one a JSON POST.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.util.Log;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class SDKTask extends SDKAsyncTask {

    private static final String LOG_TAG = "SDKTask";

    private String method;
    private String url;
    private String postBody;
    private HashMap<String, String> params;
    private Callback callback;
    private Dialog dialog;

    /**
     * JSON constructor: params stays null and postBody decides the POST variant.
     */
    public SDKTask(String method, String url, String postBody, Callback callback, Dialog dialog) {
        this.url = url;
        this.postBody = postBody;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    /**
     * Form constructor: postBody stays null, so a non-GET method sends params as a form.
     */
    public SDKTask(String method, String url, HashMap<String, String> params, Callback callback, Dialog dialog) {
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    @Override
    protected String doInBackground(String... params) {
        Log.d(LOG_TAG, "doInBackground");
        if (HttpUtils.METHOD_GET.equals(method)) {
            return HttpUtils.get(url, this.params);
        } else {
            if (this.postBody == null) {
                LoggerU.d("post方式请求，resp ---> doInBackground ");
                return HttpUtils.post(url, this.params);
            } else {
                // A GET built with the JSON constructor never reaches here and goes out with null
                // params.
                return HttpUtils.postJson(url, this.postBody);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // The callback is not called on cancellation, so the caller hears nothing for this
        // request.
        super.onCancelled();
        Log.d(LOG_TAG, "onCancelled");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(LOG_TAG, "onPostExecute");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Only this task drops its reference; the HttpTask that created the dialog still holds
            // it for later requests.
            dialog = null;
        }
        LoggerU.d("post方式请求，resp ---> " + result);
        callback.callback(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(LOG_TAG, "onPreExecute");
        try {
            // A dialog still visible from an earlier request is dismissed and shown again, and any
            // failure to show is swallowed so the request still runs.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

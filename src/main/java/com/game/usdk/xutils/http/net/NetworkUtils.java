/*
 * Keeps one lazily created instance that owns an OkHttpClient and a Handler. Each verb builds a
 * Request from URL, headers and form, query or multipart data, then enqueues it. Replies are read
 * on OkHttp's thread and handed to the NetworkCallback through the Handler, so callbacks run on
 * the thread that first called getInstance. A failed call reports only the text "net error".
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkUtils implements Network {

    private static final String TAG = NetworkUtils.class.getSimpleName();
    /**
     * Seconds, applied to connect, read and write alike.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private Handler mHandler;
    private static NetworkUtils mNetworkUtils;
    private OkHttpClient mOkHttpClient;
    private int mTimeOut = DEFAULT_TIMEOUT;


    private Dialog dialog;

    private NetworkUtils() {
        // The Handler binds to the Looper of the constructing thread, so the first getInstance
        // call must run on a thread that has one.
        mHandler = new Handler();
        setTimeOut(mTimeOut);
    }

    private void addHeaders(Request.Builder requestBuilder, Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private Request.Builder getBuilderWithUrlAndHeader(String url, Map<String, String> headers) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headers);
        return requestBuilder;
    }

    /**
     * A null or empty map still yields an empty form body, so POST, PUT and DELETE always send
     * one.
     */
    private RequestBody getFormBody(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public static final NetworkUtils getInstance() {
        if (mNetworkUtils == null) {
            mNetworkUtils = new NetworkUtils();
        }
        return mNetworkUtils;
    }

    private String getUrlWithParams(String url, Map<String, String> params) {
        if (params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                return builder.toString();
            } else {
                return builder.toString();
            }
        }
        return url;
    }

    private void sendRequest(Request request, final NetworkCallback callback) {
        // The exception detail is printed only; callers get the fixed "net error" text.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("net error");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread. Non-2xx statuses still reach
                // onSuccess with their body text. A body that breaks off is a failure like any
                // other.
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    // Reuses the failure path so a broken body is reported like any other network
                    // error.
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    public void delete(String url, Map<String, String> map, NetworkCallback callback) {
        delete(url, null, map, callback);
    }

    @Override
    public void delete(String url, Map<String, String> headers, Map<String, String> map, NetworkCallback callback) {
        // DELETE carries a form body built from the map.
        Request request = getBuilderWithUrlAndHeader(url, headers).delete(getFormBody(map)).build();
        sendRequest(request, callback);
    }

    public void get(String url, NetworkCallback callback) {
        get(url, null, null, callback);
    }

    public void get(String url, Map<String, String> map, NetworkCallback callback) {
        get(url, null, map, callback);
    }

    @Override
    public void get(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
        url = getUrlWithParams(url, params);
        Request request = getBuilderWithUrlAndHeader(url, headers).build();
        sendRequest(request, callback);
    }

    public void post(String url, Map<String, String> map, NetworkCallback callback) {
        post(url, null, map, callback);
    }

    @Override
    public void post(String url, Map<String, String> headers, Map<String, String> map, NetworkCallback callback) {
        Request request = getBuilderWithUrlAndHeader(url, headers).post(getFormBody(map)).build();
        sendRequest(request, callback);
    }

    public void post(String url, Map<String, String> headers, Map<String, String> params, byte[] bytes, NetworkCallback callback) throws CloneNotSupportedException {
        // The file name is the current epoch milliseconds plus ".png"; the file goes in part "pic"
        // as image/png after all text fields.
        String filename = String.valueOf(System.currentTimeMillis()) + ".png";
        // 将资源文件、二进制数组等封装为多种RequestBody
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), bytes);
        //创建RequestBody
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        MultipartBody requestBody = builder.addFormDataPart("pic", filename, fileBody).build();
        Request request = getBuilderWithUrlAndHeader(url, headers).post(requestBody).build();
        sendRequest(request, callback);
    }

    public void put(String url, Map<String, String> map, NetworkCallback callback) {
        put(url, null, map, callback);
    }

    @Override
    public void put(String url, Map<String, String> headers, Map<String, String> map, NetworkCallback callback) {
        Request request = getBuilderWithUrlAndHeader(url, headers).put(getFormBody(map)).build();
        sendRequest(request, callback);
    }

    /**
     * Builds a new client; requests already enqueued keep the old one, and setTimeOut(10) makes
     * later calls use 10 seconds for each of the three timeouts.
     */
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(mTimeOut, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(mTimeOut, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(mTimeOut, TimeUnit.SECONDS);
        mOkHttpClient = okHttpBuilder.build();
    }
}

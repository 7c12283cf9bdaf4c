/*
 * Makes blocking HTTP calls through one shared OkHttp client and answers with a LogResp serialized
 * by fastjson. get puts the parameters in the query string, post sends them as a form body and
 * postJson sends a raw JSON body; all three reach execute, which sets succ and result on a 2xx
 * reply and error otherwise.
 */
package com.game.usdk.xutils.tools.net;

import com.alibaba.fastjson.JSON;
import com.game.usdk.xutils.http.response.LogResp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步 HTTP 请求（在后台线程调用）：返回 LogResp 的 JSON 文本，成功时 result 为回复正文，失败时 error 为原因
 */
public class HttpUtils {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * One client for every call, so connections are reused; each call waits up to 30 seconds to
     * connect and 30 to read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static String get(String url, HashMap<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse gives null for text that is not an http or https URL, so no request is
        // made and the error names the URL.
        if (httpUrl == null) {
            return fail("bad url: " + url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value drops the whole pair, so the key is absent from the query rather
                // than sent empty.
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return execute(new Request.Builder().url(builder.build()).build());
    }

    public static String post(String url, HashMap<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    public static String postJson(String url, String json) {
        // Sends the JSON text as UTF-8 with a JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return execute(new Request.Builder().url(url).post(body).build());
    }

    private static String execute(Request request) {
        LogResp resp = new LogResp();
        try {
            Response response = client.newCall(request).execute();
            try {
                // The body is read before the status is checked, so an error reply is also
                // drained; a missing body counts as "".
                String text = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    resp.succ = true;
                    resp.result = text;
                } else {
                    // For example a 404 gives error "http 404", and result stays unset.
                    resp.error = "http " + response.code();
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Timeouts and connection failures land here; a null message yields "net error: null".
            resp.error = "net error: " + e.getMessage();
        }
        return JSON.toJSONString(resp);
    }

    /**
     * Builds the same failure shape execute produces, without touching the network.
     */
    private static String fail(String error) {
        LogResp resp = new LogResp();
        resp.error = error;
        return JSON.toJSONString(resp);
    }
}

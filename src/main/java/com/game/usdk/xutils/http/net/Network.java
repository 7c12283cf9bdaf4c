/*
 * HTTP abstraction with one method per verb; each takes a URL plus header and parameter maps and
 * reports through NetworkCallback rather than a return value.
 */
package com.game.usdk.xutils.http.net;

import java.util.Map;

/**
 * 异步 HTTP 请求：结果交给 NetworkCallback
 */
public interface Network {
    void get(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);

    void post(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);

    void put(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);

    void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);
}

/*
 * Mutable parameter map with string keys; the copy constructor makes a shallow copy, so value
 * objects are shared with the source map.
 */
package cn.uc.gamesdk.param;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK调用的参数表
 */
public class SDKParams extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public SDKParams() {
    }

    /**
     * 复制参数表，params可为null（得到空表）
     */
    public SDKParams(Map<String, Object> params) {
        if (params != null) {
            putAll(params);
        }
    }
}

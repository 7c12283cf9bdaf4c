/*
 * Carries a result code, message and data back to JavaScript and writes them out as a JSON object
 * with the keys code, msg and data. A new result starts as success, with code 1 and message
 * success. getNoSuchMethodResult switches it to code -1.
 */
package com.lanrato.h5gamessdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>describe：JS回调源生方法返回的结果</p>
 */

public class SDKJSResult<T> {

    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAIL = 0;
    public static final int RESULT_CODE_NO_SUCH_METHOD = -1;

    public static final String RESULT_MSG_NO_SUCH_METHOD = "no such method! ";


    /**
     * 结果code, 1--成功 0--失败，-1 无此方法
     */
    public int code;
    /**
     * 该结果的相关数据
     */
    public T data;

    /**
     * 结果信息描述
     */
    public String message;

    /**
     * Every toString call reuses this object, so any keys a caller adds to it stay in the output
     * next to code, msg and data.
     */
    public JSONObject resultObj = new JSONObject();

    public SDKJSResult() {
        this.code = RESULT_CODE_SUCCESS;
        this.message = "success";

    }

    /**
     * Changes this instance and returns it; for a method named pay, the message becomes no such
     * method! , methodName:pay.
     */
    public SDKJSResult getNoSuchMethodResult(String methodName) {
        this.code = RESULT_CODE_NO_SUCH_METHOD;
        this.message = RESULT_MSG_NO_SUCH_METHOD + ", methodName:" + methodName;
        return this;
    }

    /**
     * The keys written are code, msg and data, which overwrite any existing keys with those names.
     */
    @Override
    public String toString() {
        try {
            resultObj.put("code", code);
            resultObj.put("msg", message);
            // On Android a null data removes the data key, so the JSON then holds only code and
            // msg.
            resultObj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }
}

/*
 * Holds the code and message of a server reply; it is a plain bean with no checks, so unset fields
 * stay 0 and null.
 */
package com.game.usdk.xutils.http.response;

/**
 * 服务端回复 {"code":..,"msg":..,"data":..} 的 code 与 msg
 */
public class NormalResp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

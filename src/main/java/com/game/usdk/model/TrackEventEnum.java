/*
 * Lists a fixed set of tracking events, each with an int id, a lower-case name and a Chinese
 * description, read through getters; toString joins all three into one line.
 */
package com.game.usdk.model;

public enum TrackEventEnum {

    /**
     * Ids are not in declaration order: the launch and sdk_ events use 370000 to 370009, the game_
     * events use 370200 to 370202, and SDK_EXIT (370009) is declared last, so ordinal() and
     * getEventId() sort differently.
     */
    LAUNCH_GAME(370000, "launch_game", "启动应用"),
    SDK_INVOKE_PERMISSION(370001,"sdk_invoke_permission", "开始申请权限授权"),
    SDK_PERMISSION_RESULT(370002, "sdk_permission_result", "权限授权结果（授权/未授权）"),
    SDK_INVOKE_LOGIN(370003, "sdk_invoke_login", "开始渠道SDK登录"),
    SDK_LOGIN_SUCCESS(370004, "sdk_login_success", "渠道SDK登录成功"),
    SDK_LOGIN_FAIL(370005,"sdk_login_fail",  "渠道SDK登录失败"),
    SDK_VERIFY_TOKEN_SUCCESS(370006,"sdk_verify_token_success", "验证token成功"),
    SDK_VERIFY_TOKEN_FAIL(370007,"sdk_verify_token_fail",  "验证token失败"),
    GAME_SELECT_SERVER(370200,"game_select_server",  "选服（回调给CP成功时）"),
    GAME_CREATE_ROLE(370201,"game_create_role",  "创角"),
    GAME_ENTER_GAME(370202,"game_enter_game",  "进游戏"),
    SDK_EXIT(370009,"sdk_exit",       "退出（显示退出框，点击有回调事件）");

    private int eventId;
    private String eventName;
    private String eventDesc;

    TrackEventEnum(int eventId, String eventName, String eventDesc){
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventDesc = eventDesc;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString(){
        // For LAUNCH_GAME this yields [event] id='370000', name='launch_game', desc='启动应用'.
        return "[event] id='"+eventId+"', name='"+eventName+"', desc='"+eventDesc+"'";
    }

}

/*
 * Holds the data for one payment order as a plain mutable bean: each field is set and read through
 * its own accessor, with no validation, conversion or cross-field checks. Amounts such as money
 * and gameCoin are kept as strings, so any numeric parsing or formatting is left to the code that
 * fills or reads them. Besides the order fields, it carries request bookkeeping: a request time, a
 * request counter that starts at zero and a success flag that starts false, all of which callers
 * update themselves.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 当前付款信息
 */
public class SQPayInfo {
    private String pData;
    private String uid; //用户uid
    private String money;    //充值游戏币金额,单位元
    private String gameCoin;    //充值后获取的游戏币:单位永远直接是游戏币
    private String subject; //商品名称
    private String productId; //商品Id

    /**
     * Stored and returned unchanged; this class never computes or verifies the signature.
     */
    private String cpSign; //加密串
    private String cpOrderId;    //cp的订单ID
    private String roleId; //角色Id
    private String roleName; //角色名
    private String serverId; //区服Id
    private String serverName; //区服名称
    /**
     * Exposed through getExtData and setExtData rather than through accessors named after the
     * field.
     */
    private String ext; //透传参数
    private String sqOrderId; // 服务器生成的订单

    private String deviceInfo;
    private String gameId;
    private String appId;

    private String referer;
    private String orderTime;//订单时间

    /**
     * Held as an int, so any time stored here must fit in 32 bits; this class does not define its
     * unit.
     */
    private int requestTime;
    /**
     * Starts at zero and changes only through setRequestConunt. Nothing in this class increments
     * it, so a caller counting retries must read it, add one and write it back, e.g. 2 becomes 3.
     */
    private int requestCount = 0;

    /**
     * A new order starts unsuccessful and changes only through setIsSuccess.
     */
    private boolean isSuccess = false;

    public String getAppId() {
        return appId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpSign() {
        return cpSign;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getExtData() {
        return ext;
    }

    public String getGameCoin() {
        return gameCoin;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getReferer() {
        return referer;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSqOrderId() {
        return sqOrderId;
    }

    public String getSubject() {
        return subject;
    }

    public String getUid() {
        return uid;
    }

    public String getpData() {
        return pData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setExtData(String extData) {
        this.ext = extData;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * The only writer of requestCount; it replaces the count outright rather than adding to it.
     */
    public void setRequestConunt(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSqOrderId(String sqOrderId) {
        this.sqOrderId = sqOrderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setpData(String pData) {
        this.pData = pData;
    }
}

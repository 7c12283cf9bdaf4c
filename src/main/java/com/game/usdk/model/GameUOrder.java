/*
 * Describes one CP payment order: role, server, product and amount fields that the caller sets, on
 * top of the device, package and channel fields inherited from GameUBaseParams. The no-argument
 * constructor fills those inherited fields when the order object is made. Their timestamp is
 * therefore the creation time, not the time the order is submitted.
 */
package com.game.usdk.model;

import com.game.usdk.GameUSDK;

import java.io.Serializable;

/**
 * CP订单模型
 */
public class GameUOrder extends GameUBaseParams implements Serializable {
    /**
     * CP自己的订单ID
     */
    private String cpOrderId;

    /**
     * Nothing here links these role fields to GameUGameData, so the caller sets them for each
     * order.
     */
    private String roleId;
    private String roleLevelMTime;
    private String partyName;
    private String roleName;

    private String serverName;

    private int roleLevel;

    /**
     * orderTime is a String, and no format is enforced here.
     */
    private String orderTime;

    /**
     * CP中相同商品的ID
     */
    private String productId;
    private String productName;
    private float realPayMoney;
    /**
     * sign is stored as given; nothing here computes it from the other fields.
     */
    private String sign;

    /**
     * serverId is an int while serverName is a String, so the id and the display name are set
     * independently.
     */
    private int serverId;

    /**
     * These defaults are kept until setRadio or setGameCoin is called; no other code here reads or
     * adjusts them.
     */
    private int radio = 10;
    private int gameCoin = -1;

    private String ext = "";
    /**
     * app_ext is exposed through getAppExt and setAppExt, and it is separate from the inherited
     * app_param, which the base constructor fixes.
     */
    private String app_ext = "";
    private String roleType = "";
    private String roleBronLevel = "";
    /**
     * This is set through setChildGameId and is separate from the inherited c_game_id and
     * sub_game_id, which come from the game channel.
     */
    private String childGameId = "";

    public String getAppExt() {
        return app_ext;
    }

    public String getChildGameId() {
        return childGameId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public int getGameCoin() {
        return gameCoin;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRadio() {
        return radio;
    }

    public float getRealPayMoney() {
        return realPayMoney;
    }

    public String getRoleBronLevel() {
        return roleBronLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSign() {
        return sign;
    }

    public void setAppExt(String app_ext) {
        this.app_ext = app_ext;
    }

    public void setChildGameId(String childGid) {
        this.childGameId = childGid;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGameCoin(int gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public void setRealPayMoney(float realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public void setRoleBronLevel(String roleBronLevel) {
        this.roleBronLevel = roleBronLevel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * GameUSDK must already hold a context, because the base constructor reads package data,
     * device ids and channel values through the context passed here.
     */
    public GameUOrder() {
        super(GameUSDK.getInstance().getContext());
    }
}

/*
 * Carries one game event report: a numeric dataType taken from the GAMEDATA_TYPE constants, plus
 * role, zone, currency, product, power and extra fields. Callers fill it through setters. Which
 * fields matter depends on the event type, and nothing here checks that. toString uses reflection
 * to dump each private field that has a value, for logging, so adding a private field adds it to
 * that output.
 */
package com.game.usdk.model;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class GameUGameData {
    /**
     * The codes are plain ints with gaps: 1000 to 1007, then 2000 and 3000. dataType accepts any
     * int, and a value outside this set is not rejected here.
     */
    public final static int GAMEDATA_TYPE_PRE_ENTER_GAME = 1000;//进入游戏前数据提交
    public final static int GAMEDATA_TYPE_CREATE_ROLE = 1002;//创建角色
    public final static int GAMEDATA_TYPE_ENTER_GAME = 1003;//进入游戏后数据提交
    public final static int GAMEDATA_TYPE_ROLE_UPDATE = 1004;//角色更新
    public final static int GAMEDATA_TYPE_EXIT = 1005;//游戏退出
    public final static int GAMEDATA_TYPE_ACTIVE = 2000;//游戏角色激活
    public final static int GAMEDATA_TYPE_INGOT_CONSUME = 1006;//元宝变更
    public final static int GAMEDATA_TYPE_POWER_CHANGE = 1007;//战力变更
    public final static int GAMEDATA_TYPE_CUSTOM_EVENT = 3000;//自定义上报
    public final static int GAMEDATA_TYPE_SELECT_SERVER = 1001;//区间选服

    /**
     * This shares 1001 with GAMEDATA_TYPE_SELECT_SERVER, so a dataType of 1001 cannot tell the two
     * apart.
     */
    @Deprecated
    public final static int GAMEDATA_TYPE_PRE_CREATE_ROLE = 1001;//预创建角色

    private int dataType;
    private String zoneId;
    private String zoneName;
    private String roleCTime;
    private String roleName;
    private String roleId;
    private int roleLevel;
    private String roleLevelMTime;
    private String roleType = "";
    private String roleBronLevel = "";
    private String partyName;
    private String vipLevel;
    /**
     * The field is a long, so large power values fit, and the int setter below widens into it.
     */
    private long power = 0;
    private float balance;
    private String remainCoin = "";//剩余元宝
    private String consumeCoin = "";//消耗元宝
    private String totleCoin = "";//总元宝
    private String consumeTime = "";//(消费时间)格式：yyyyMMddHHmmss
    private String productId = "";//商品编号
    private String productName = "";//名称
    private String productPrice = "";//(商品单价)：以元为单位，精确到分
    private String ranking = "";//排名
    private String powerChangeTime = "";//战力变更时间
    private String extData = "";
    /**
     * A raw Map kept apart from extData. The String and Map overloads of setExtData write
     * different fields, and a bare null argument needs a cast to pick one.
     */
    private Map extMapData =  new HashMap();

    public float getBalance() {
        return balance;
    }

    public String getConsumeCoin() {
        return consumeCoin;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getExtData() {
        return extData;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this object.
     */
    public Map getExtDataOld() {
        return extMapData;
    }

    public String getPartyName() {
        return partyName;
    }

    public long getPower() {
        return power;
    }

    public String getPowerChangeTime() {
        return powerChangeTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRanking() {
        return ranking;
    }

    public String getRemainCoin() {
        return remainCoin;
    }

    public String getRoleBronLevel() {
        return roleBronLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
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

    public String getTotleCoin() {
        return totleCoin;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setConsumeCoin(String consumeCoin) {
        this.consumeCoin = consumeCoin;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setExtData(Map extMapData) {
        this.extMapData = extMapData;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Widens the int to long, giving the same stored value as the long overload.
     */
    @Deprecated
    public void setPower(int power) {
        this.power = power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setPowerChangeTime(String powerChangeTime) {
        this.powerChangeTime = powerChangeTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setRemainCoin(String remainCoin) {
        this.remainCoin = remainCoin;
    }

    public void setRoleBronLevel(String roleBronLevel) {
        this.roleBronLevel = roleBronLevel;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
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

    public void setTotleCoin(String totleCoin) {
        this.totleCoin = totleCoin;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Lists each private instance field that has a non-null value as a "name : value" line under a
     * header.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Field[] fs = this.getClass().getDeclaredFields();
        try {
            for (Field f : fs) {
                // Exact equality with PRIVATE matches only fields whose sole modifier is private,
                // so the public static final constants are skipped; a field declared private final
                // or private static would drop out too.
                if (f.getModifiers() == Modifier.PRIVATE) {
                    f.setAccessible(true);
                    // Primitive fields box to non-null values and always appear, as do empty
                    // strings such as "ranking : ". Only null references, such as an unset
                    // roleName, are left out.
                    if (f.get(this) != null) {
                        sb.append(f.getName()).append(" : ").append(f.get(this).toString()).append("\n");
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure stops the loop, but the lines built so far are kept.
            e.printStackTrace();
        }
        // The builder is empty only if no field was appended, for instance when reflection fails
        // on the first field; the fixed failure message is returned instead.
        if (TextUtils.isEmpty(sb.toString())) {
            return "获取上报数据失败！";
        }

        return "上报数据：\n" + "\n" + sb.toString();
    }

}

/*
 * Holds a game role's identity, server and progress values as public fields, which the string
 * constructor fills from a JSON object. toString prints a subset of them for logging.
 */
package com.taldario.androidegret;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's role data, parsed from the JSON of the role events; keys absent from the JSON keep
 * their Java defaults.
 */
public class UserInfo {
    public String uid;
    public String userId;
    public String serverId;
    public String name;
    public String serverName;
    public long createTime;
    public String channelUserId;
    public String sex;
    public String friendParams;
    public int serverIdNum;
    public int level;
    public int vip;
    public int rank;
    public int balance;

    public UserInfo() {
    }

    public UserInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            // A null fallback keeps a missing key's field null, the same as the default
            // constructor leaves it.
            uid = json.optString("uid", null);
            userId = json.optString("userId", null);
            serverId = json.optString("serverId", null);
            name = json.optString("name", null);
            serverName = json.optString("serverName", null);
            // optLong and optInt give 0 for a missing or non-numeric value and coerce numeric
            // strings, so "12" gives 12.
            createTime = json.optLong("createTime");
            channelUserId = json.optString("channelUserId", null);
            sex = json.optString("sex", null);
            friendParams = json.optString("friendParams", null);
            serverIdNum = json.optInt("serverIdNum");
            level = json.optInt("level");
            vip = json.optInt("vip");
            rank = json.optInt("rank");
            balance = json.optInt("balance");
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, before any field is assigned, so bad
            // JSON leaves every field at its default.
            Log.e("UserInfo", "bad role data: " + info);
        }
    }

    @Override
    public String toString() {
        // channelUserId, sex, friendParams and serverIdNum are left out of this text.
        return "UserInfo{uid=" + uid + ", userId=" + userId + ", serverId=" + serverId + ", name=" + name
                + ", serverName=" + serverName + ", createTime=" + createTime + ", level=" + level
                + ", vip=" + vip + ", rank=" + rank + ", balance=" + balance + "}";
    }
}

/*
 * Parses the JSON order string from the game's "__pay" event into public fields for the platform's
 * pay call. Only keys present in the JSON are copied; any other field keeps its default (null, 0
 * or 0.0). The whole object is also kept in orderInfo.
 */
package com.taldario.androidegret;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
    public String transactionId;
	
	public String ip;
	public float cost;
	public int rechargeTime;
	public String rechargeState;
	public String rechargeResult;
	
	public int transactionTime;
	public int transactionState;
	public String transactionResult; 

    public int itemCount;
    public String itemId;
    public String itemName;
    public String itemDesc;
    
    public String id;
    public String userId;
    public String nickName;
    public int level;
    public String serverid;
    public String serverName;
    public int retryTimes;
    public int platform;
    public JSONObject orderInfo;
    public String ext;
    public String  channelUserId;
    
    public PayInfo(String info){
    	parse(info);
    }

    /**
     * For malformed JSON the exception is printed and every field, including orderInfo, stays at
     * its default.
     */
    public void parse(String info){
		try {
			JSONObject json = new JSONObject(info);
			   Log.i("PayInfo", info);
			   parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A JSONException on one key stops parsing at that key. For example, "level":"abc" fails
     * getInt, so fields read before it keep their values and orderInfo stays unset because it is
     * assigned last.
     */
    public void parse(JSONObject json){
    	Log.i("PayInfo", json.toString());
    	try{
    		if (json.has("id")){
	    		id = json.getString("id");
	    	}
    		if (json.has("platform")){
    			platform = json.getInt("platform");
    		}
    		if (json.has("itemId")){
    			itemId = json.getString("itemId");
    		}
    		if (json.has("itemName")){
    			itemName = json.getString("itemName");
    		}
    		if (json.has("itemDesc")){
    			itemDesc = json.getString("itemDesc");
    		}
    		if (json.has("itemCount")){
    			itemCount = json.getInt("itemCount");
    		}
    		if (json.has("transactionId")){
    			transactionId = json.getString("transactionId");
    		}
    		if (json.has("ext")){
    			ext = json.getString("ext");
    		}
    		if (json.has("cost")){
    			// Cost is read as a string and then parsed, so "cost":"6.00" gives 6.0.
    			cost = Float.parseFloat(json.getString("cost"));
    		}
    		if (json.has("ip")){
    			ip = json.getString("ip");
    		}
    		if (json.has("userId")){
    			userId = json.getString("userId");
    		}
    		if (json.has("nickName")){
    			nickName = json.getString("nickName");
    		}
    		if (json.has("serverid")){
    			serverid = json.getString("serverid");
    		}
    		if (json.has("serverName")){
    			serverName = json.getString("serverName");
    		}
    		if (json.has("level")){
    			level = json.getInt("level");
    		}
    		
    		// Keys not read above stay reachable through this object.
    		orderInfo = json;
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}

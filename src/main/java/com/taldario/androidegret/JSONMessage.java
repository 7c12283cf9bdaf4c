package com.taldario.androidegret;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server's JSON reply, kept whole.
 */
public class JSONMessage {
    private final String body;

    public JSONMessage(String body) {
        this.body = body;
    }

    /**
     * The reply as a JSON object, or null when it is not one.
     */
    public JSONObject toJSON() {
        // A null body gives null without an exception. Malformed text or a non-object, such as an
        // array, is logged and also gives null.
        if (body == null) return null;
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

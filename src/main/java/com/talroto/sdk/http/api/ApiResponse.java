/*
 * Wraps a parsed server reply: the code and msg fields are read once, and string lookups go into
 * the data object.
 */
package com.talroto.sdk.http.api;

import org.json.JSONObject;

public class ApiResponse {
    private final int code;
    private final String message;
    private final JSONObject data;

    public ApiResponse(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("msg");
        JSONObject d = json.optJSONObject("data");
        // A missing or non-object data field becomes an empty object, so getString returns an
        // empty string instead of failing.
        data = d == null ? new JSONObject() : d;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getString(String key) {
        return data.optString(key);
    }
}

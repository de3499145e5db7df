/*
 * Turns a Weibo reply into its error code and message, keeping both as strings.
 */
package com.dratetia.clshare.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a Weibo error reply: {"error_code": ..., "error": "..."}. */
class WeiboErrorParser {
    String code;
    String message;

    /** The error in the reply, or null when the reply is no Weibo error. */
    static WeiboErrorParser parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.has("error_code")) {
                return null;
            }
            WeiboErrorParser parser = new WeiboErrorParser();
            parser.code = json.getString("error_code");
            // optString gives "" when error is absent, so a parsed error never has a null message.
            parser.message = json.optString("error");
            return parser;
        } catch (JSONException | NullPointerException e) {
            // A reply that is null or is not a JSON object also gives null instead of an
            // exception.
            return null;
        }
    }
}

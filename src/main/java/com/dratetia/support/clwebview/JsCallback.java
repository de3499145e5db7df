/*
 * Collects the reply to one page call: setResultCode and putParam fill it in any order, and toJson
 * then serialises it. The id is only carried, for whoever routes the reply back.
 */
package com.dratetia.support.clwebview;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to one call a page made: a result code and named values, sent back to the page's callback id. */
public class JsCallback {

    private final String id;
    /**
     * Stays 0 when setResultCode is never called.
     */
    private int resultCode;
    private final JSONObject params = new JSONObject();

    public JsCallback(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try block. org.json raises JSONException for a
            // null key or a NaN or infinite number.
            throw new IllegalArgumentException(e);
        }
    }

    /** {"code": result code, "data": {values}} */
    public String toJson() {
        // Built by concatenation, using the JSONObject's text form, so a reply with nothing set
        // reads {"code":0,"data":{}}.
        return "{\"code\":" + resultCode + ",\"data\":" + params + "}";
    }
}

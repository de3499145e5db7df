/*
 * Data stays a raw JsonObject; getJsonData turns it back into text for storage, or returns null
 * when data is absent.
 */
package com.dratetia.libraries.login.model;

import com.google.gson.JsonObject;

/** Answer to a sign-in by token: the account's profile as JSON. */
public class LoginResponse extends BaseResponse<JsonObject> {

    public String getJsonData() {
        return getData() == null ? null : getData().toString();
    }
}

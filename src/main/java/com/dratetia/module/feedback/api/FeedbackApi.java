/*
 * Retrofit sends the map form-encoded, one field per entry, and hands back the raw JsonObject; the
 * form reads its code and msg itself.
 */
package com.dratetia.module.feedback.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Sends a feedback: type, referer, content, app, the uploaded pictures as img[i] and the caller's extras; code 1 is success. */
public interface FeedbackApi {

    @FormUrlEncoded
    @POST("feedback/create")
    Call<JsonObject> create(@FieldMap Map<String, String> fields);
}

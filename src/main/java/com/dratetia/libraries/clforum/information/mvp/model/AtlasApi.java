/*
 * Retrofit interface obtained through ServiceLocator. Each method returns an unstarted Call that
 * the model classes enqueue, and the paths are relative to that Retrofit instance's base URL.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.information.InformationModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The gallery article's backend calls. */
public interface AtlasApi {
    @GET("atlas/detail")
    Call<InformationModel> getAtlas(@Query("tid") String tid);

    /** Any topic, with the signed-in user's like and managing flags. */
    @GET("topic/detail")
    Call<InformationModel> getTopic(@Query("tid") String tid);

    @GET("reply/list")
    Call<ApiResponse<List<Object>>> getReplies(@Query("tid") String tid);

    /**
     * Form-encoded, so tid goes in the POST body rather than the query string.
     */
    @FormUrlEncoded
    @POST("atlas/admire")
    Call<AdmireResponse> admire(@Field("tid") String tid);
}

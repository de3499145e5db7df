/*
 * Retrofit calls of the ad server: getAds fetches the ads of several zones in one request, and
 * click posts one zone's click as a form field.
 */
package com.dratetia.support.clad.api;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.support.clad.model.Ad;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The ad server: the ads of some zones, and clicks on them. */
public interface AdApi {
    /** zoneIds: comma separated. */
    @GET("ad/list")
    Call<ApiResponse<List<Ad>>> getAds(@Query("zone_ids") String zoneIds);

    @FormUrlEncoded
    @POST("ad/click")
    Call<ApiResponse<Object>> click(@Field("zoneid") int zoneId);
}

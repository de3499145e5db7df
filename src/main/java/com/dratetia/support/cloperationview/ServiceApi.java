package com.dratetia.support.cloperationview;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The operation slots' backend call. */
public interface ServiceApi {

    /** The ad currently placed in the slot iconId. */
    @GET("operation/ad")
    Call<AdResponse> getAd(@Query("icon_id") String iconId);
}

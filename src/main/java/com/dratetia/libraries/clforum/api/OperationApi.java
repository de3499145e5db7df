/*
 * Retrofit declaration of the operation-slot fetch. The caller passes a slot type, an updated_at
 * value and a city; the updated_at value lets the server answer with an empty list when the slot
 * is unchanged.
 */
package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.MainPageData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Operation slots (search hint, recommendations, ...): success is code 0; an unchanged slot comes with an empty list. */
public interface OperationApi {

    @GET("operation/fetch")
    Call<ApiResponse<MainPageData>> fetch(@Query("type") String type, @Query("updated_at") String updatedAt,
                                          @Query("city") String city);
}

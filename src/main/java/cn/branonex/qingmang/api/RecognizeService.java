/*
 * url goes as a form field. The reply stays a raw JsonObject, read by hand for code, data.url and
 * msg.
 */
package cn.branonex.qingmang.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Recognises the car in an uploaded picture: code 0 with data.url, the result page; else msg says why not. */
public interface RecognizeService {

    @FormUrlEncoded
    @POST("recognize/car")
    Call<JsonObject> recognize(@Field("url") String url);
}

/*
 * Retrofit builds each request from its annotations: path, query values or form fields. Each
 * method returns an unstarted Call that the caller runs. Replies come typed through BaseResponse
 * or ApiResponse<T>, except getWeixinInfo, whose raw JsonObject is read by hand. searchMotors,
 * getMore and getPriceCount take a free-form map that Retrofit appends as query parameters.
 */
package cn.branonex.qingmang.api;

import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.model.dratetia.AvatarListResponse;
import cn.branonex.qingmang.model.dratetia.CityListResponse;
import cn.branonex.qingmang.model.dratetia.UserInfoResponse;
import cn.branonex.qingmang.model.main.CarTypeResponse;
import cn.branonex.qingmang.model.motor.CarCompareData;
import cn.branonex.qingmang.model.motor.MotorData;
import cn.branonex.qingmang.model.motor.MotorList;
import cn.branonex.qingmang.model.motor.PriceCount;
import cn.branonex.qingmang.model.motor.SearchConfig;
import cn.branonex.qingmang.model.motor.SearchResult;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The user's profile and the lists it is filled from (avatars, cities, car models); the car chooser's chart. */
public interface CarCategoryApi {

    @GET("user/default_avatars")
    Call<AvatarListResponse> getDefaultAvatars();

    /**
     * Form-encoded POST: name and category_id travel in the body, not the URL.
     */
    @FormUrlEncoded
    @POST("car/report")
    Call<BaseResponse> reportCarType(@Field("name") String name, @Field("category_id") String categoryId);

    @GET("city/list")
    Call<CityListResponse> getCityList();

    @GET("user/info")
    Call<UserInfoResponse> getUserInfo();

    /**
     * Every map entry becomes one form field and only the entries present are sent; Retrofit
     * throws while building the request if a key or value is null.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<BaseResponse> updateUserInfo(@FieldMap Map<String, String> fields);

    /** lastUpdate: when the client last loaded the list (ms); an empty list means it is still current. */
    @GET("car/types")
    Call<CarTypeResponse> getCarTypes(@Query("last_update") long lastUpdate);

    /** The chart's series; the params below are the filter's keys (comma-joined values), keyword and price "min-max". */
    @GET("motor/data")
    Call<ApiResponse<MotorData>> getMotorData();

    /**
     * The options the filter offers; their keys are what the maps in the calls below carry.
     */
    @GET("motor/search_config")
    Call<ApiResponse<SearchConfig>> getSearchConfig();

    /**
     * Each map entry becomes a query parameter, URL-encoded by Retrofit.
     */
    @GET("motor/search")
    Call<ApiResponse<SearchResult>> searchMotors(@QueryMap Map<String, String> params);

    /**
     * Further rows, taking the same kind of map as searchMotors.
     */
    @GET("motor/more")
    Call<ApiResponse<MotorList>> getMore(@QueryMap Map<String, String> params);

    /**
     * Same map as a search; the reply is a PriceCount instead of rows.
     */
    @GET("motor/price_count")
    Call<ApiResponse<PriceCount>> getPriceCount(@QueryMap Map<String, String> params);

    /**
     * serialid is a series id, such as a CompareItem.serial_id taken from an earlier card.
     */
    @GET("motor/compare")
    Call<ApiResponse<CarCompareData>> getCompareInfo(@Query("serialid") String serialId);

    /** Code 1 with data {uid, oauthid, unionid} when a WeChat account is bound; no data when none is. */
    @GET("user/weixin_info")
    Call<JsonObject> getWeixinInfo();

    /**
     * The token and the two WeChat ids go as form fields; getWeixinInfo then reports whether the
     * binding holds.
     */
    @FormUrlEncoded
    @POST("user/bind_weixin")
    Call<BaseResponse> bindWeixin(@Field("access_token") String accessToken, @Field("unionid") String unionId, @Field("openid") String openId);
}

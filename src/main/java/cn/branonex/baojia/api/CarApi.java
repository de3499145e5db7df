/*
 * Retrofit declarations for the car-price server. Each method returns an unstarted Call that
 * callers enqueue. Every answer comes in the DataResponse envelope or a subclass of it, except the
 * channel list. Retrofit leaves null query values out of the URL, and the optional filters rely on
 * that.
 */
package cn.branonex.baojia.api;

import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.model.ChannelListResponse;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.FindCarContentModel;
import cn.branonex.baojia.model.FindCarResultResponse;
import cn.branonex.baojia.model.HotBrandResponse;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.model.Praise;
import cn.branonex.baojia.model.Promotion;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.model.SerialListResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Brands, series, car types and pictures. */
public interface CarApi {
    /**
     * limit caps how many hot brands come back. cityName may be null, as AppContext.getCityName
     * can return, and is then left out.
     */
    @GET("baojia/hot_brands")
    Call<HotBrandResponse> getHotBrands(@Query("limit") int limit, @Query("city") String cityName);

    @GET("baojia/brands")
    Call<BrandListResponse> getBrandList();

    /**
     * masterId is BrandItem.getMasterID, a long.
     */
    @GET("baojia/serials")
    Call<SerialListResponse> getSerials(@Query("master_id") long masterId);

    /** showAll "1" lists the car types no longer sold too. */
    @GET("baojia/car_types")
    Call<CarTypeResponse> getCarTypes(@Query("serial_id") String serialId, @Query("year") String year, @Query("show_all") String showAll);

    /** The optional filters (car type, colour, category) are left out when null. */
    @GET("baojia/pictures")
    Call<PicListResponse> getPictureList(@Query("serial_id") String serialId, @Query("car_id") String carTypeId,
                                         @Query("color_id") String colorId, @Query("cata_id") String pictureCataId,
                                         @Query("page") String page, @Query("size") int size);

    /** The series the signed-in user follows. */
    @GET("baojia/collections")
    Call<DataResponse<List<SerialItem>>> getCollections();

    /**
     * A form-encoded POST, so the three values go in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("baojia/ask_price")
    Call<DataResponse<Object>> askFloorPrice(@Field("car_id") String carId, @Field("phone") String phone, @Field("source") String source);

    /** The tabs of a series' home. */
    @GET("baojia/series_channels")
    Call<ChannelListResponse> getSeriesChannels();

    /** Series matching the conditions (values joined by commas, empty for any), a page at a time. */
    @GET("baojia/find_car")
    Call<FindCarResultResponse> findCarResult(@Query("price") String price, @Query("model_level") String modelLevel,
                                              @Query("country") String country, @Query("construct") String construct,
                                              @Query("config") String config, @Query("exhaust") String exhaust,
                                              @Query("fuel_type") String fuelType, @Query("drive_type") String driveType,
                                              @Query("transmission_type") String transmissionType, @Query("seat_num") String seatNum,
                                              @Query("page") int page, @Query("page_size") int pageSize,
                                              @Query("price_order") String priceOrder, @Query("get_count") int getCount);

    /** The choices of each condition, by condition name (price, model_level). */
    @GET("baojia/find_conditions")
    Call<DataResponse<Map<String, List<FindCarContentModel>>>> getFindConditions();

    /**
     * The courier server uses this to look up each car of a topic by id.
     */
    @GET("baojia/car_type")
    Call<DataResponse<CarType>> getCarTypeDetail(@Query("car_id") String carId);

    /** Series whose name or brand holds the keyword, of the level, with the personality tag; null filters match all. */
    @GET("baojia/series_search")
    Call<DataResponse<List<SerialItem>>> searchSeries(@Query("keyword") String keyword, @Query("level") String level, @Query("tag") Integer tag);

    @GET("baojia/compete_series")
    Call<DataResponse<List<SerialItem>>> getCompeteSeries(@Query("serial_id") String serialId);

    @GET("baojia/promotions")
    Call<DataResponse<List<Promotion>>> getPromotions(@Query("serial_id") String serialId);

    @GET("baojia/praises")
    Call<DataResponse<List<Praise>>> getPraises(@Query("serial_id") String serialId);

    @GET("baojia/praise")
    Call<DataResponse<Praise>> getPraiseDetail(@Query("id") String praiseId);

    /** The series' average praise score by aspect (name and value). */
    @GET("baojia/series_rate")
    Call<DataResponse<List<Map<String, String>>>> getSeriesRate(@Query("serial_id") String serialId);
}

package cn.branonex.baojia.api;

import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.HotBrandResponse;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.model.SerialListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Brands, series, car types and pictures. */
public interface CarApi {
    @GET("baojia/hot_brands")
    Call<HotBrandResponse> getHotBrands(@Query("limit") int limit, @Query("city") String cityName);

    @GET("baojia/brands")
    Call<BrandListResponse> getBrandList();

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

    @FormUrlEncoded
    @POST("baojia/ask_price")
    Call<DataResponse<Object>> askFloorPrice(@Field("car_id") String carId, @Field("phone") String phone, @Field("source") String source);
}

/*
 * A two-step ranking lookup. getRankTypes lists the kinds of ranking, and each kind's key is
 * passed to getRanks together with a series id.
 */
package cn.branonex.baojia.api;

import cn.branonex.baojia.model.CarRankItem;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.RankSeries;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Rankings of the series competing with one series. */
public interface RankApi {
    @GET("baojia/rank_types")
    Call<DataResponse<List<CarRankItem>>> getRankTypes();

    /**
     * key is a CarRankItem's key.
     */
    @GET("baojia/ranks")
    Call<DataResponse<List<RankSeries>>> getRanks(@Query("key") String key, @Query("serial_id") String serialId);
}

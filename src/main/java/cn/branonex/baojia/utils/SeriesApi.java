/*
 * A static wrapper that queues the car-type request for one series and hands the answer to the
 * caller's callback.
 */
package cn.branonex.baojia.utils;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarTypeResponse;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Callback;

/** Asks the server about a series: its names and its car types on sale. */
public final class SeriesApi {
    private SeriesApi() {
    }

    public static void requestSeriesInfo(String seriesId, Callback<CarTypeResponse> callback) {
        // Uses the same arguments as the overview and price lists.
        ServiceLocator.get(CarApi.class).getCarTypes(seriesId, null, "0").enqueue(callback);
    }
}

/*
 * Exposes the car-price part to the other parts under one courier name. onApplication must run
 * first, because it creates the AppContext.instance that the part's code reads. The compare-list
 * calls and the topic import share the list stored by CompareMenuHelper. Both picker entries open
 * SelectCarBrandActivity.
 */
package cn.branonex.baojia.courier;

import android.content.Context;

import cn.branonex.baojia.AppContext;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.compare.CompareMenuHelper;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.fragment.CarTypeListFragment;

import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.network.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The car-price part's courier server ("clbaojia"): car pickers, the compare list and its screens for the other parts. */
@CourierExported("clbaojia")
public class BaojiaCourierServer {

    public void onApplication(String processName) {
        // The process name becomes the app type that AppContext reports.
        AppContext.instance = new AppContext(processName);
    }

    public Class getFragmentCarTypeListClass() {
        return CarTypeListFragment.class;
    }

    public void selectCar(Context context, boolean restrictSelect, boolean restrictMulti) {
        SelectCarBrandActivity.enter(context);
    }

    public void enterToVoteSelectCarList(Context context, String forumId) {
        // "vote" and "0" are passed to the picker as they are.
        SelectCarBrandActivity.enter(context, "vote", "0");
    }

    /**
     * Each call builds a helper over the same preferences file, so all callers see one list.
     */
    public List<Map<String, String>> getPKCarInfo(Context context) {
        return new CompareMenuHelper(context).getCompareCars();
    }

    public int getPKCarCount(Context context) {
        return new CompareMenuHelper(context).getCompareCount();
    }

    /** Puts the topic's cars (ids joined by commas) on the compare list, then shows it once every car is looked up. */
    public void enterToCarConfigCompareFromTopic(final Context context, String carIds) {
        // An empty string still splits into one id, so one lookup runs and the list screen still
        // opens.
        final String[] ids = carIds.split(",");
        // A one-element array, so the callbacks can count answers; all the lookups share it.
        final int[] answered = new int[1];
        for (String id : ids) {
            ServiceLocator.get(CarApi.class).getCarTypeDetail(id).enqueue(new Callback<DataResponse<CarType>>() {
                @Override
                public void onResponse(Call<DataResponse<CarType>> call, Response<DataResponse<CarType>> response) {
                    DataResponse<CarType> body = response.body();
                    if (body != null && body.getCode() == 1) {
                        Map<String, String> car = new HashMap<>();
                        car.put("car_id", body.getData().getCar_id());
                        car.put("car_name", body.getData().getSeriesName() + " " + body.getData().getCar_name());
                        new CompareMenuHelper(context).addCompareCar(car);
                    }
                    // Every answer, good or not, goes through onFailure, so each request is
                    // counted exactly once.
                    onFailure(call, null);
                }

                @Override
                public void onFailure(Call<DataResponse<CarType>> call, Throwable t) {
                    // The list opens only after the last answer; for ids "1,2,3" it opens on the
                    // third. Cars already on the list are not added twice.
                    if (++answered[0] == ids.length) {
                        BaojiaContainerActivity.startCarSelect(context);
                    }
                }
            });
        }
    }
}

/*
 * Lists a series' car types, one row per car type in the server's order, and opens the page of the
 * car type tapped. The type argument sets the third request parameter: "1" for type 2 and "0"
 * otherwise.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;

/**
 * A series' car types with model year and guide price; a tap opens the car type's page. Type 2 lists
 * the car types no longer sold too.
 */
public class CarTypeListFragment extends BaojiaListFragment<CarSeries> {
    private CarSeries series;

    public static CarTypeListFragment newInstance(int type, String seriesId) {
        CarTypeListFragment fragment = new CarTypeListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("serial_id", seriesId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CarTypeListFragment newInstance(String seriesId, String seriesName) {
        // Uses type 0, so this list always asks with "0".
        return newInstance(0, seriesId);
    }

    @Override
    protected Call<CarTypeResponse> request() {
        return ServiceLocator.get(CarApi.class).getCarTypes(arg("serial_id"), null,
                getArguments().getInt("type") == 2 ? "1" : "0");
    }

    @Override
    protected void bindRows(CarSeries data) {
        series = data;
        // One row per car type, in list order, keeps each row position equal to an index into
        // series.getList(), which onRowClick relies on.
        for (CarType car : data.getList()) {
            addRow(car.getCar_name(), car.getMarket_attribute().getYear() + "款 " + car.getMarket_attribute().getOfficial_refer_price());
        }
    }

    @Override
    protected void onRowClick(int position) {
        // The row position goes on as pos, with "carTypeList" as refer.
        BaojiaContainerActivity.startCarType(getActivity(), series.getList().get(position).getCar_id(), String.valueOf(position), "carTypeList");
    }
}

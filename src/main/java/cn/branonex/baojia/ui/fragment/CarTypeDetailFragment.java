/*
 * Fetches one car type by the car_id argument and lists its parameters as label and value rows, in
 * the order added in bindRows, and titles the activity with the series and car name.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.DataResponse;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;

/** A car type's parameters: model year, guide price, engine and power. */
public class CarTypeDetailFragment extends BaojiaListFragment<CarType> {

    public static CarTypeDetailFragment newInstance(String carTypeId) {
        CarTypeDetailFragment fragment = new CarTypeDetailFragment();
        Bundle args = new Bundle();
        args.putString("car_id", carTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<CarType>> request() {
        return ServiceLocator.get(CarApi.class).getCarTypeDetail(arg("car_id"));
    }

    @Override
    protected void bindRows(CarType car) {
        // This runs only for a successful reply while attached, so getActivity() is set here.
        getActivity().setTitle(car.getSeriesName() + " " + car.getCar_name());
        // Each value is shown as the server returns it; the guide price keeps its text form.
        addRow("年款", car.getMarket_attribute().getYear());
        addRow("厂商指导价", car.getMarket_attribute().getOfficial_refer_price());
        addRow("排量", car.getExhaust_str());
        addRow("最大功率", car.getMax_power_str());
        addRow("进气形式", car.getAdd_press_type());
    }
}

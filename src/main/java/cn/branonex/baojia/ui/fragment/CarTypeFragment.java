/*
 * Fetches the car type named by car_id and shows four rows whose positions drive onRowClick. Row 0
 * is the header, 1 opens the parameters, 2 the purchase expenses and 3 the lowest-price request.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;

/**
 * A car type's page: its name and guide price, then its parameters, what buying it costs and a
 * dealer's lowest price. pos and refer say where it was opened from.
 */
public class CarTypeFragment extends BaojiaListFragment<CarType> {
    private CarType car;

    public static CarTypeFragment newInstance(String typeId, String pos, String refer) {
        CarTypeFragment fragment = new CarTypeFragment();
        Bundle args = new Bundle();
        args.putString("car_id", typeId);
        args.putString("pos", pos);
        args.putString("refer", refer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<CarType>> request() {
        return ServiceLocator.get(CarApi.class).getCarTypeDetail(arg("car_id"));
    }

    @Override
    protected void bindRows(CarType data) {
        // Kept for onRowClick; rows exist only after this runs, so a tap never finds it null.
        car = data;
        addRow(car.getSeriesName() + " " + car.getCar_name(), "指导价 " + car.getMarket_attribute().getOfficial_refer_price());
        addRow("参数配置", car.getExhaust_str() + " " + car.getMax_power_str());
        addRow("购车花费", "购置税、上牌费和保险");
        addRow("询底价", "当地经销商给你报价");
    }

    @Override
    protected void onRowClick(int position) {
        // The positions follow the order of the addRow calls above; a tap on row 0 does nothing.
        if (position == 1) {
            BaojiaContainerActivity.startCarTypeDetail(getActivity(), car.getCar_id());
        } else if (position == 2) {
            // Enter type 1 makes the expense page add the tax and fees to the price; pos and refer
            // are passed on from this page's arguments.
            BaojiaContainerActivity.startCarExpense(getActivity(), 1, car.getCar_id(), null, null, null, null, null,
                    arg("pos"), arg("refer"), null);
        } else if (position == 3) {
            AskFloorPriceActivity.launch(getActivity(), car.getCar_id(), 0, 0, arg("refer"), 0, null);
        }
    }
}

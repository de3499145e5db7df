/*
 * Loads a series' car types by id and shows one row per type. The loaded series is kept so a tap
 * can find the car under it and start the lowest-price request with the type and extra from the
 * arguments.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.ui.AskFloorPriceActivity;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;

/**
 * A series' car types with their guide prices; a tap asks dealers for that car's lowest price. type
 * is 0 in the series' home and 1 on its own page; extra goes with the request.
 */
public class PriceFragment extends BaojiaListFragment<CarSeries> {
    /**
     * Set in bindRows. Row positions equal indices into its car list.
     */
    private CarSeries series;

    public static PriceFragment newInstance(int type, String seriesId, String seriesName, String cityId, String extra) {
        PriceFragment fragment = new PriceFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("serial_id", seriesId);
        args.putString("extra", extra);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<CarTypeResponse> request() {
        return ServiceLocator.get(CarApi.class).getCarTypes(arg("serial_id"), null, "0");
    }

    @Override
    protected void bindRows(CarSeries data) {
        series = data;
        for (CarType car : data.getList()) {
            // A guide price of "12.98万" shows as "指导价 12.98万  询底价".
            addRow(car.getCar_name(), "指导价 " + car.getMarket_attribute().getOfficial_refer_price() + "  询底价");
        }
    }

    @Override
    protected void onRowClick(int position) {
        // Passes the car id, the page type from the arguments, the "price" source tag and the row
        // position.
        AskFloorPriceActivity.launch(getActivity(), series.getList().get(position).getCar_id(), 0,
                getArguments().getInt("type"), "price", position, arg("extra"));
    }
}

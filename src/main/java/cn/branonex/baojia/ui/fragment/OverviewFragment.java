/*
 * Fetches a series' car types by its id and turns them into four fixed rows: the series name with
 * its price range, the number of types on sale, and two entry rows. A tap on rows 1 to 3 opens the
 * matching page, using the id kept in the arguments.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarInfoParams;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;

/**
 * A series' overview: the range of its guide prices and the number of car types on sale, with the way
 * to its car types, price cuts and a dealer's lowest price. pos, refer, params and sourceFlag say
 * where the series' home was opened from.
 */
public class OverviewFragment extends BaojiaListFragment<CarSeries> {

    public static OverviewFragment newInstance(String seriesId, String seriesName, String pos, String refer,
                                               CarInfoParams params, String sourceFlag) {
        OverviewFragment fragment = new OverviewFragment();
        Bundle args = new Bundle();
        args.putString("serial_id", seriesId);
        args.putString("serial_name", seriesName);
        args.putString("refer", refer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<CarTypeResponse> request() {
        return ServiceLocator.get(CarApi.class).getCarTypes(arg("serial_id"), null, "0");
    }

    @Override
    protected void bindRows(CarSeries series) {
        // min starts at Float.MAX_VALUE and max at 0, so the first price sets both. An empty list
        // leaves them untouched, which is why the empty case prints text instead.
        float min = Float.MAX_VALUE;
        float max = 0;
        for (CarType car : series.getList()) {
            // The guide price arrives as text in 万 units, and stripping 万 leaves a number:
            // "12.98万" becomes 12.98.
            float price = Float.parseFloat(car.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        // Prices 12.98 and 15.58 show as "12.98-15.58万". A single car type gives the same number
        // twice.
        addRow(series.getAliasName(), series.getList().isEmpty() ? "暂无报价" : String.format("%.2f-%.2f万", min, max));
        addRow("在售车型", series.getList().size() + "款");
        addRow("优惠降价", "经销商降价信息");
        addRow("询底价", "当地经销商给你报价");
    }

    @Override
    protected void onRowClick(int position) {
        // Row 0, the name and price range, has no action.
        if (position == 1) {
            BaojiaContainerActivity.startCarTypeList(getActivity(), arg("serial_id"));
        } else if (position == 2) {
            BaojiaContainerActivity.startSeriesPromo(getActivity(), arg("serial_id"));
        } else if (position == 3) {
            BaojiaContainerActivity.startSeriesAskPrice(getActivity(), arg("serial_id"), arg("serial_name"), "", null, arg("refer"));
        }
    }
}

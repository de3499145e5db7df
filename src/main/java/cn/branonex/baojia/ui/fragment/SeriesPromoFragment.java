/*
 * Fetches the price cuts for one series id and writes one row per cut, with the car name over the
 * dealer's offer.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.Promotion;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;

/** Dealers' price cuts on a series' car types. */
public class SeriesPromoFragment extends BaojiaListFragment<List<Promotion>> {

    public static SeriesPromoFragment newInstance(String seriesId) {
        SeriesPromoFragment fragment = new SeriesPromoFragment();
        Bundle args = new Bundle();
        args.putString("serial_id", seriesId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<List<Promotion>>> request() {
        // The series id is the one newInstance put in the arguments.
        return ServiceLocator.get(CarApi.class).getPromotions(arg("serial_id"));
    }

    @Override
    protected void bindRows(List<Promotion> data) {
        for (Promotion promo : data) {
            // The lower line reads dealer, price and cut: dealer D, price 12.5 and discount 1 give
            // "D 12.5 降1".
            addRow(promo.car_name, promo.dealer + " " + promo.price + " 降" + promo.discount);
        }
    }
}

/*
 * Fetches a series' per-aspect scores by id and lists them under a first row for the overall rate.
 * That rate comes from the caller's arguments, not from the server.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/** A series' score: the overall rate, then the owners' average for each aspect. */
public class SeriesRateFragment extends BaojiaListFragment<List<Map<String, String>>> {

    public static SeriesRateFragment newInstance(String seriesId, String rate) {
        SeriesRateFragment fragment = new SeriesRateFragment();
        Bundle args = new Bundle();
        args.putString("serial_id", seriesId);
        args.putString("rate", rate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<List<Map<String, String>>>> request() {
        return ServiceLocator.get(CarApi.class).getSeriesRate(arg("serial_id"));
    }

    @Override
    protected void bindRows(List<Map<String, String>> data) {
        // The overall rate row always comes first, even when the aspect list is empty.
        addRow("综合评分", arg("rate"));
        for (Map<String, String> aspect : data) {
            // Each aspect is a map read by the keys name and value; a missing key gives null text.
            addRow(aspect.get("name"), aspect.get("value"));
        }
    }
}

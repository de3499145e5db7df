/*
 * Series list page that asks getCompeteSeries for the serial_id argument; loading and display are
 * handled by SeriesListFragment.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;

import java.util.List;

import retrofit2.Call;

/** The series competing with a series (price and level are the caller's, unused here). */
public class CompeteSeriesFragment extends SeriesListFragment {

    public static CompeteSeriesFragment newInstance(String price, int level, String serialId) {
        CompeteSeriesFragment fragment = new CompeteSeriesFragment();
        Bundle args = new Bundle();
        // Only the series id is stored, and it is the value request() reads back.
        args.putString("serial_id", serialId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<List<SerialItem>>> request() {
        return api().getCompeteSeries(arg("serial_id"));
    }
}

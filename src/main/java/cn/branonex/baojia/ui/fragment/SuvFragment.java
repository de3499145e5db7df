/*
 * Fills the shared series list from a search filtered by the "suv" category; it needs no
 * arguments.
 */
package cn.branonex.baojia.ui.fragment;

import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;

import java.util.List;

import retrofit2.Call;

/** The SUV series. */
public class SuvFragment extends SeriesListFragment {

    public static SuvFragment newInstance() {
        return new SuvFragment();
    }

    @Override
    protected Call<DataResponse<List<SerialItem>>> request() {
        // Only the second parameter, the category, is set.
        return api().searchSeries(null, "suv", null);
    }
}

/*
 * Series list page whose request calls searchSeries with all three arguments null; loading and
 * showing the rows are handled by SeriesListFragment.
 */
package cn.branonex.baojia.ui.fragment;

import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;

import java.util.List;

import retrofit2.Call;

/** All series with their price ranges (the quote list); type is the kind of list, 1001 for all. */
public class BaojiaAllFragment extends SeriesListFragment {

    public static BaojiaAllFragment newInstance(int type) {
        return new BaojiaAllFragment();
    }

    @Override
    protected Call<DataResponse<List<SerialItem>>> request() {
        return api().searchSeries(null, null, null);
    }
}

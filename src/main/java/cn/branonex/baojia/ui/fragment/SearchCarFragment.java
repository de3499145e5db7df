/*
 * Fills the shared series list from a keyword search. Only the keyword is kept in the arguments.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;

import java.util.List;

import retrofit2.Call;

/** The series whose name, brand or car types hold the keyword. */
public class SearchCarFragment extends SeriesListFragment {

    public static SearchCarFragment newInstance(String keyword) {
        SearchCarFragment fragment = new SearchCarFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<List<SerialItem>>> request() {
        // The keyword fills the first search parameter; category and tag stay null.
        return api().searchSeries(arg("keyword"), null, null);
    }
}

/*
 * Runs the same keyword search as the search screen. Both factory methods end up storing one text
 * under "keyword".
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;

import java.util.List;

import retrofit2.Call;

/**
 * The series found by a query text, or the series of a car type (by its name, else its id); type is
 * the kind of list, 1001 for all.
 */
public class SeriesCarListFragment extends SeriesListFragment {

    public static SeriesCarListFragment newInstance(String query, int type) {
        SeriesCarListFragment fragment = new SeriesCarListFragment();
        Bundle args = new Bundle();
        args.putString("keyword", query);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty or null name falls back to the id: with name null and id "123", the search is for
     * "123".
     */
    public static SeriesCarListFragment newInstance(String carTypeId, String carTypeName, int type) {
        return newInstance(TextUtils.isEmpty(carTypeName) ? carTypeId : carTypeName, type);
    }

    @Override
    protected Call<DataResponse<List<SerialItem>>> request() {
        // Only the stored text is sent; category and tag stay null.
        return api().searchSeries(arg("keyword"), null, null);
    }
}

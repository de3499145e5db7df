/*
 * Fills the shared series list from a search by personality tag. Only the tag index travels in the
 * arguments.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;

import java.util.List;

import retrofit2.Call;

/** The series that carry one personality tag (family, off-road, sport, ...), by the tag's index. */
public class PersonalityCarFragment extends SeriesListFragment {

    public static PersonalityCarFragment newInstance(int tagIndex) {
        PersonalityCarFragment fragment = new PersonalityCarFragment();
        Bundle args = new Bundle();
        args.putInt("tag_index", tagIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<List<SerialItem>>> request() {
        // The tag index goes in as the third search parameter, with keyword and category left
        // null.
        return api().searchSeries(null, null, getArguments().getInt("tag_index"));
    }
}

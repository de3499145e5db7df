/*
 * Fetches one praise by the id in its arguments and lays it out as three rows of title and text.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.Praise;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;

/** One praise in full: title and text, its owner and car, and the score. */
public class PraiseDetailFragment extends BaojiaListFragment<Praise> {

    public static PraiseDetailFragment newInstance(String praiseId) {
        PraiseDetailFragment fragment = new PraiseDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", praiseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<Praise>> request() {
        // The "id" key matches the one newInstance stores.
        return ServiceLocator.get(CarApi.class).getPraiseDetail(arg("id"));
    }

    @Override
    protected void bindRows(Praise praise) {
        // Row order is fixed: title over content, then owner over car name, then the score under
        // its label.
        addRow(praise.title, praise.content);
        addRow(praise.user, praise.car_name);
        addRow("评分", praise.score);
    }
}

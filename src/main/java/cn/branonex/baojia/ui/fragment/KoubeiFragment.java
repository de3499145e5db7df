/*
 * Lists the praises of one series, fetched by the series id, one row each, and opens a praise's
 * detail on tap. bindRows keeps the list so onRowClick can map a row position back to its praise.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.Praise;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;

/** Owners' praise (koubei) of a series: title, score and car; a tap opens the whole praise. */
public class KoubeiFragment extends BaojiaListFragment<List<Praise>> {
    /**
     * Set by bindRows. Row positions match its indices because one row is added per praise, in
     * list order.
     */
    private List<Praise> praises;

    public static KoubeiFragment newInstance(String seriesId, String seriesName) {
        KoubeiFragment fragment = new KoubeiFragment();
        Bundle args = new Bundle();
        args.putString("serial_id", seriesId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Call<DataResponse<List<Praise>>> request() {
        return ServiceLocator.get(CarApi.class).getPraises(arg("serial_id"));
    }

    @Override
    protected void bindRows(List<Praise> data) {
        praises = data;
        for (Praise praise : data) {
            // The lower line joins score and car name: a score of 4.5 and car X give "4.5分 X".
            addRow(praise.title, praise.score + "分 " + praise.car_name);
        }
    }

    @Override
    protected void onRowClick(int position) {
        BaojiaContainerActivity.startPraiseDetail(getActivity(), praises.get(position).id);
    }
}

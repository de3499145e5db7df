/*
 * Builds a list view, then asks the ranking service for one ranking by the key and series id in
 * its arguments. When the answer comes, it either shows a notice or fills the list with numbered
 * rows. Nothing is cached, so every newly built view asks again.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.RankApi;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.RankSeries;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One ranking (by key) of the series competing with a series: place, name and figure. */
public class RankFragment extends Fragment {
    /**
     * Kept in fields so the asynchronous callback can reach the views made in onCreateView.
     */
    private ListView listView;
    private PageAlertView alertView;

    public static RankFragment newInstance(String key, String serialId) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("serial_id", serialId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_list, container, false);
        listView = (ListView) view.findViewById(R.id.bj_list);
        alertView = (PageAlertView) view.findViewById(R.id.bj_alert);
        // The request is queued before the view is returned, so the callback may run after the
        // fragment has gone.
        ServiceLocator.get(RankApi.class).getRanks(getArguments().getString("key"), getArguments().getString("serial_id"))
                .enqueue(new Callback<DataResponse<List<RankSeries>>>() {
                    @Override
                    public void onResponse(Call<DataResponse<List<RankSeries>>> call, Response<DataResponse<List<RankSeries>>> response) {
                        DataResponse<List<RankSeries>> body = response.body();
                        // Skips all view work once the fragment is no longer attached to an
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Checking for null data first keeps isEmpty from being called on a
                        // missing list.
                        if (body == null || body.getCode() != 1 || body.getData() == null || body.getData().isEmpty()) {
                            alertView.showAlert("暂无排行", R.drawable.bj_alert_history);
                            return;
                        }
                        // Each ranked series becomes a two-key map, the shape SimpleAdapter reads.
                        List<Map<String, String>> rows = new ArrayList<>();
                        for (RankSeries series : body.getData()) {
                            Map<String, String> row = new HashMap<>();
                            // Place numbers follow the server's order. rows.size() is still the
                            // count before this row, so the first series reads "1. name" and the
                            // third "3. name".
                            row.put("name", (rows.size() + 1) + ". " + series.name);
                            row.put("value", series.value);
                            rows.add(row);
                        }
                        // The name key goes to the top line and the value key to the lower line of
                        // the platform's two-line row.
                        listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                                new String[]{"name", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    }

                    @Override
                    public void onFailure(Call<DataResponse<List<RankSeries>>> call, Throwable t) {
                        if (getActivity() != null) {
                            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        }
                    }
                });
        return view;
    }
}

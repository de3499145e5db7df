/*
 * Shared base for the list pages. onCreateView inflates the list and starts request(). On a
 * successful answer it clears rows, lets the subclass fill them through addRow in bindRows, and
 * hands them to a SimpleAdapter. Failures and empty results show an alert, and taps come back as
 * row positions through onRowClick.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The car-price pages that show one server answer as two-line rows: a page asks for its answer,
 * turns it into rows with addRow, and says what a tap on a row opens.
 */
public abstract class BaojiaListFragment<D> extends Fragment {
    protected ListView listView;
    protected PageAlertView alertView;
    protected final List<Map<String, String>> rows = new ArrayList<>();

    protected abstract Call<? extends DataResponse<D>> request();

    protected abstract void bindRows(D data);

    protected void onRowClick(int position) {
    }

    /**
     * Needs the arguments Bundle set by the page's newInstance, because getArguments() is read
     * with no null check.
     */
    protected String arg(String key) {
        return getArguments().getString(key);
    }

    protected void addRow(String title, String subtitle) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("subtitle", subtitle);
        // The keys "title" and "subtitle" must match the from-array given to the SimpleAdapter
        // below, which maps them to text1 and text2.
        rows.add(row);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_list, container, false);
        listView = (ListView) view.findViewById(R.id.bj_list);
        alertView = (PageAlertView) view.findViewById(R.id.bj_alert);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onRowClick(position);
            }
        });
        // The request starts on every view creation, so a recreated view loads its data again.
        load(request());
        return view;
    }

    /**
     * The type parameter captures the wildcard returned by request(), so one T can name both the
     * call and its Callback.
     */
    private <T extends DataResponse<D>> void load(Call<T> request) {
        request.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because there is no context for the alert or the adapter.
                if (getActivity() == null) {
                    return;
                }
                DataResponse<D> body = response.body();
                // Only code 1 counts as success. Otherwise the alert shows the server's msg, or a
                // fixed text when there is no body.
                if (body == null || body.getCode() != 1) {
                    alertView.showAlert(body == null ? "获取数据失败" : body.getMsg(), R.drawable.bj_alert_history);
                    return;
                }
                // Rows are cleared just before bindRows, so each answer replaces the rows instead
                // of adding to them.
                rows.clear();
                if (body.getData() != null) {
                    bindRows(body.getData());
                }
                if (rows.isEmpty()) {
                    alertView.showAlert("暂无数据", R.drawable.bj_alert_history);
                }
                // A new adapter is set even when there are no rows, in which case the alert above
                // is shown as well.
                listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "subtitle"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (getActivity() != null) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                }
            }
        });
    }
}

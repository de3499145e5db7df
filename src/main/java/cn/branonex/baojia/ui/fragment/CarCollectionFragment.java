/*
 * Loads the user's followed series with getCollections when the view is created and shows them
 * through a SerialAdapter with prices on. The adapter is attached empty right away and filled when
 * the reply arrives. A failed call, a code other than 1 or an empty list shows an alert instead.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.ui.adapter.SerialAdapter;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The series the signed-in user follows, with their prices; isPushEnter tells a start from a push. */
public class CarCollectionFragment extends Fragment {

    public static CarCollectionFragment newInstance(boolean isPushEnter) {
        CarCollectionFragment fragment = new CarCollectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPushEnter", isPushEnter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_list, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.bj_list);
        final PageAlertView alertView = (PageAlertView) view.findViewById(R.id.bj_alert);
        // true makes each row show its dealer price.
        final SerialAdapter adapter = new SerialAdapter(getActivity(), true);
        listView.setAdapter(adapter);
        ServiceLocator.get(CarApi.class).getCollections().enqueue(new Callback<DataResponse<List<SerialItem>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<SerialItem>>> call, Response<DataResponse<List<SerialItem>>> response) {
                DataResponse<List<SerialItem>> body = response.body();
                // The body is read first, but nothing is touched once the fragment has left its
                // activity.
                if (getActivity() == null) {
                    return;
                }
                if (body == null || body.getCode() != 1) {
                    // A missing body reuses the network-error text; a code other than 1 shows the
                    // server's msg.
                    alertView.showAlert(body == null ? "网络异常" : body.getMsg(), R.drawable.bj_icon_network_error);
                } else if (body.getData() == null || body.getData().isEmpty()) {
                    alertView.showAlert("还没有关注的车型", R.drawable.bj_alert_history);
                } else {
                    // addSerials sends no notification, so this refresh is what makes the rows
                    // appear.
                    adapter.addSerials(body.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<DataResponse<List<SerialItem>>> call, Throwable t) {
                if (getActivity() != null) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                }
            }
        });
        return view;
    }
}

/*
 * Lists the names of the cars held by CompareMenuHelper, under a header row that opens the brand
 * picker. The fragment registers with EventBus only when that row is tapped. It then adds each
 * selected car type it hears about to the helper and rebuilds the list from the helper. It
 * unregisters when its view is destroyed.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.compare.CompareMenuHelper;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.ui.SelectCarBrandActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/** The car types put aside for comparison; the first row picks one more through the brand list. */
public class CarSelectFragment extends Fragment {
    private CompareMenuHelper compare;
    private ArrayAdapter<String> adapter;

    public static CarSelectFragment newInstance() {
        return new CarSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("车型对比");
        View view = inflater.inflate(R.layout.bj_fragment_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.bj_list);
        TextView add = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
        add.setText("+ 添加对比车型");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EventBus refuses to register the same subscriber twice, so repeated taps check
                // first.
                if (!EventBus.getDefault().isRegistered(CarSelectFragment.this)) {
                    EventBus.getDefault().register(CarSelectFragment.this);
                }
                SelectCarBrandActivity.enter(getActivity());
            }
        });
        // As a header, this row sits at list position 0, above the adapter's rows.
        list.addHeaderView(add);
        compare = new CompareMenuHelper(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        refresh();
        return view;
    }

    /**
     * Rebuilds the names from the helper's stored cars every time, so the list follows the
     * helper's content and order; each car map is read by its car_name key.
     */
    private void refresh() {
        adapter.clear();
        for (Map<String, String> car : compare.getCompareCars()) {
            adapter.add(car.get("car_name"));
        }
    }

    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        // Selection events of other kinds are ignored.
        if (event.type == CarSelectedEvent.CAR_TYPE) {
            // Uses the same keys that refresh reads the helper's cars with.
            Map<String, String> car = new HashMap<>();
            car.put("car_id", event.carId);
            car.put("car_name", event.getCarName());
            compare.addCompareCar(car);
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

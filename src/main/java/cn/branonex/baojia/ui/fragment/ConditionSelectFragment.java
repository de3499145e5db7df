/*
 * Fetches the price and level choices, fills two spinners with their names, and on submit opens
 * the results with a FindCarConditionModel built from the chosen entries. The choice lists start
 * empty and are replaced by the reply, so submit does nothing until the reply arrives. Spinner
 * positions index straight into prices and levels, because show lists the names in the same order.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;
import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.model.FindCarContentModel;
import cn.branonex.baojia.ui.FindCarResultActivity;

import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search by conditions: a price range (chosen first: the one whose value is priceIndex) and a level
 * (at levelIndex), from the server's choices; the search opens the results.
 */
public class ConditionSelectFragment extends Fragment {
    /**
     * Both lists are replaced whole by the server's lists under the keys price and model_level.
     */
    private List<FindCarContentModel> prices = new ArrayList<>();
    private List<FindCarContentModel> levels = new ArrayList<>();

    public static ConditionSelectFragment newInstance(String priceIndex, int levelIndex) {
        ConditionSelectFragment fragment = new ConditionSelectFragment();
        Bundle args = new Bundle();
        args.putString("p_index", priceIndex);
        args.putInt("l_index", levelIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_condition_select, container, false);
        final Spinner priceSpinner = (Spinner) view.findViewById(R.id.condition_price);
        final Spinner levelSpinner = (Spinner) view.findViewById(R.id.condition_level);
        view.findViewById(R.id.condition_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the reply the spinners have no adapter, so there is no selection to read.
                if (prices.isEmpty()) {
                    return;
                }
                FindCarConditionModel condition = new FindCarConditionModel();
                condition.setPrice(prices.get(priceSpinner.getSelectedItemPosition()).getVal());
                FindCarContentModel level = levels.get(levelSpinner.getSelectedItemPosition());
                // A level whose value is empty adds no level condition; otherwise the whole level
                // entry is added.
                if (!TextUtils.isEmpty(level.getVal())) {
                    condition.getModel_level().add(level);
                }
                // The cast picks the Parcelable overload of putExtra.
                startActivity(new Intent(getActivity(), FindCarResultActivity.class).putExtra("extra_type", (Parcelable) condition));
            }
        });
        ServiceLocator.get(CarApi.class).getFindConditions().enqueue(new Callback<DataResponse<Map<String, List<FindCarContentModel>>>>() {
            @Override
            public void onResponse(Call<DataResponse<Map<String, List<FindCarContentModel>>>> call,
                                   Response<DataResponse<Map<String, List<FindCarContentModel>>>> response) {
                DataResponse<Map<String, List<FindCarContentModel>>> body = response.body();
                if (getActivity() == null || body == null || body.getCode() != 1) {
                    return;
                }
                prices = body.getData().get("price");
                levels = body.getData().get("model_level");
                // Defaults to the first price. For values ["0","1","2"] and p_index "2" the loop
                // settles on 2; if a value appears twice, the last match wins.
                int priceIndex = 0;
                for (int i = 0; i < prices.size(); i++) {
                    if (TextUtils.equals(prices.get(i).getVal(), getArguments().getString("p_index"))) {
                        priceIndex = i;
                    }
                }
                show(priceSpinner, prices, priceIndex);
                show(levelSpinner, levels, getArguments().getInt("l_index"));
            }

            @Override
            public void onFailure(Call<DataResponse<Map<String, List<FindCarContentModel>>>> call, Throwable t) {
            }
        });
        return view;
    }

    private void show(Spinner spinner, List<FindCarContentModel> choices, int selected) {
        List<String> names = new ArrayList<>();
        for (FindCarContentModel choice : choices) {
            names.add(choice.getName());
        }
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names));
        // The selection is set after the adapter, so it points into the new names.
        spinner.setSelection(selected);
    }
}

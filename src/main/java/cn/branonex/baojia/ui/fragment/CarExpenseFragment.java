/*
 * Shows a price field and, for enter type 1, a block of expenses; tax and total are recomputed on
 * every edit of the price. A price passed in fills the field at once. With no price but a car id,
 * the car type's guide price is fetched and written into the field, which runs the same
 * recalculation.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarType;
import cn.branonex.baojia.model.DataResponse;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What a car costs to buy: the bare price (given, else the car type's guide price), and with enter
 * type 1 the necessary expenses on top (purchase tax of 10% of the price less 13% VAT, plate fee,
 * compulsory insurance). The total follows the price as the user edits it.
 */
public class CarExpenseFragment extends Fragment {
    /**
     * Fixed amounts that are added to the total only when the expense block is shown.
     */
    static final int PLATE_FEE = 500;
    static final int COMPULSORY_INSURANCE = 950;

    private EditText priceInput;

    /**
     * Passes on no price, so the car id alone decides whether the guide price is fetched.
     */
    public static CarExpenseFragment newInstance(int enterType, String carTypeId, String seriesNameSpell, String cityId,
                                                 String cityName, String phine) {
        return newInstance(enterType, carTypeId, null, cityId, cityName, null, phine, null, null, null);
    }

    public static CarExpenseFragment newInstance(int enterType, String carTypeId, String carPrice, String cityId, String cityName,
                                                 String loanName, String phine, String from, String refer, String flag) {
        CarExpenseFragment fragment = new CarExpenseFragment();
        Bundle args = new Bundle();
        args.putInt("enter_type", enterType);
        args.putString("car_id", carTypeId);
        args.putString("price", carPrice);
        fragment.setArguments(args);
        return fragment;
    }

    /** From a channel: no car yet, the user types the price. */
    public static CarExpenseFragment newChannelInstance(int enterType, String cityId, String cityName, String channelId,
                                                        String phine, String tipImg) {
        // Car id and price are both null, so the field starts empty and nothing is fetched.
        return newInstance(enterType, null, null, cityId, cityName, null, phine, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("购车花费");
        final View view = inflater.inflate(R.layout.bj_fragment_car_expense, container, false);
        // Read once at view creation; both the block's visibility and the watcher's total use it.
        final boolean hasExpense = getArguments().getInt("enter_type") == 1;
        view.findViewById(R.id.expense_detail).setVisibility(hasExpense ? View.VISIBLE : View.GONE);
        priceInput = (EditText) view.findViewById(R.id.expense_price);
        // The watcher is attached before any text is set below, so the first price written into
        // the field also fills in the tax and the total.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0, which gives tax 0 and a total of 0, or 1450 when the
                // expenses are included.
                int price = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
                // Example: 113000 / 1.13 = 100000, and times 0.1 that is a tax of 10000, so the
                // total with expenses is 113000 + 10000 + 500 + 950 = 124450.
                int tax = Math.round(price / 1.13f * 0.1f);
                ((TextView) view.findViewById(R.id.expense_tax)).setText(String.valueOf(tax));
                ((TextView) view.findViewById(R.id.expense_total)).setText(String.valueOf(price + (hasExpense ? tax + PLATE_FEE + COMPULSORY_INSURANCE : 0)));
            }
        });
        String price = getArguments().getString("price");
        String carId = getArguments().getString("car_id");
        // A given price wins. With no car id there is nothing to look up, so the field takes the
        // price even when it is empty.
        if (!TextUtils.isEmpty(price) || TextUtils.isEmpty(carId)) {
            priceInput.setText(price);
        } else {
            ServiceLocator.get(CarApi.class).getCarTypeDetail(carId).enqueue(new Callback<DataResponse<CarType>>() {
                @Override
                public void onResponse(Call<DataResponse<CarType>> call, Response<DataResponse<CarType>> response) {
                    DataResponse<CarType> body = response.body();
                    // Failed calls and codes other than 1 leave the field as it is.
                    if (getActivity() != null && body != null && body.getCode() == 1) {
                        // The guide price is in 10,000s: "12.58万" is 125800.
                        float price = Float.parseFloat(body.getData().getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                        // Rounded to a whole number so the watcher's Integer.parseInt can read it
                        // back.
                        priceInput.setText(String.valueOf(Math.round(price * 10000)));
                    }
                }

                @Override
                public void onFailure(Call<DataResponse<CarType>> call, Throwable t) {
                }
            });
        }
        return view;
    }
}

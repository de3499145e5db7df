/*
 * Collects a car and a price for a purchase cost estimate and forwards them to the expense
 * calculator screen. Choosing a car registers the activity on the default EventBus and opens the
 * brand picker; the CarSelectedEvent handler then unregisters, stores the car type id, shows its
 * name and converts a price in units of "万" to whole yuan in the price field. The calculate button
 * passes the car id, the parsed price and a 1 or 0 from the radio group to
 * BaojiaContainerActivity.startCarExpense. finish unregisters in case no event arrived.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.event.CarSelectedEvent;
import com.dratetia.libraries.clforum.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyCarCalculatorActivity extends BaojiaBaseActivity {


    View selectCarView;
    TextView carNameView;
    EditText priceInput;
    View calculateButton;
    RadioGroup expenseRadioGroup;

    /**
     * Set only by the selection event; stays null until a car is picked.
     */
    String selectedCarTypeId;

    public static void enter(Context context) {
        Intent intent = new Intent(context, BuyCarCalculatorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_bug_car_calculator);
        setupTitle();
        bindViews();
        bindListeners();
    }


    private void setupTitle() {
        setTitle("购车计算器");
    }

    private void bindViews() {
        selectCarView = findViewById(R.id.select_car);
        carNameView = (TextView) findViewById(R.id.car_name);
        priceInput = (EditText) findViewById(R.id.price);
        calculateButton = findViewById(R.id.calculator);
        expenseRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
    }

    private void bindListeners() {
        selectCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a second tap from registering twice, which EventBus rejects with
                // an exception.
                if (!EventBus.getDefault().isRegistered(BuyCarCalculatorActivity.this)) {
                    EventBus.getDefault().register(BuyCarCalculatorActivity.this);
                }
                SelectCarBrandActivity.enter(v.getContext());
            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any choice other than the yes button, including none, counts as no expense.
                boolean hasExpense = expenseRadioGroup.getCheckedRadioButtonId() == R.id.yes;
                String priceStr = priceInput.getText().toString();
                // A toast appears only when neither a car nor a price exists; one of them is
                // enough to continue.
                if (TextUtils.isEmpty(selectedCarTypeId) && TextUtils.isEmpty(priceStr)) {
                    ToastUtils.show(v.getContext(), "请填写价格");
                } else {
                    // Text that is not a valid integer, such as "12.5", leaves price null, so null
                    // is forwarded as the price.
                    Integer price = null;
                    try {
                        price = Integer.valueOf(priceStr);
                    } catch (Exception e) {
                    }
                    // The remaining seven arguments are null, so the calculator receives no city,
                    // loan, position, refer or source flag.
                    BaojiaContainerActivity.startCarExpense(v.getContext(), hasExpense ? 1 : 0, selectedCarTypeId, price == null ? null : String.valueOf(price), null, null, null, null, null, null, null);
                }


            }
        });
    }

    /**
     * Unregistering here covers the case where the picker was opened but no selection event
     * arrived.
     */
    @Override
    public void finish() {
        super.finish();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs once per selection, because the handler unregisters before doing any work; the next tap
     * on the car view registers again.
     */
    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {

        // 取消注册
        EventBus.getDefault().unregister(this);

        selectedCarTypeId = event.carId;
        carNameView.setText(event.getCarName());
        if (!TextUtils.isEmpty(event.priceText)) {
            // Example: "12.5万" becomes "12.5", times 10000 is 125000.0, and the field shows
            // 125000.
            String price = event.priceText.replace("万", "");
            try {
                // Text that does not parse after removing "万" leaves the price field unchanged.
                Float f = Float.valueOf(price) * 10000;
                priceInput.setText(String.valueOf(f.intValue()));
            } catch (Exception e) {
            }
        }
    }


}

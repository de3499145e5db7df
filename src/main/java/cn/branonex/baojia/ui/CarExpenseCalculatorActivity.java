package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;

/**
 * What a car costs to buy: the bare price, and with hasExpense the necessary expenses on top
 * (purchase tax of 10% of the price less 13% VAT, plate fee, compulsory insurance).
 */
public class CarExpenseCalculatorActivity extends BaojiaBaseActivity {
    static final int PLATE_FEE = 500;
    static final int COMPULSORY_INSURANCE = 950;

    public static void enter(Context context, String carTypeId, Integer price, boolean hasExpense) {
        Intent intent = new Intent(context, CarExpenseCalculatorActivity.class);
        intent.putExtra("extra_car_type_id", carTypeId);
        intent.putExtra("extra_price", price == null ? 0 : price);
        intent.putExtra("extra_has_expense", hasExpense);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_expense);
        setTitle("购车花费");
        int price = getIntent().getIntExtra("extra_price", 0);
        boolean hasExpense = getIntent().getBooleanExtra("extra_has_expense", false);
        int tax = Math.round(price / 1.13f * 0.1f);
        int total = price + (hasExpense ? tax + PLATE_FEE + COMPULSORY_INSURANCE : 0);
        ((TextView) findViewById(R.id.expense_price)).setText(String.valueOf(price));
        ((TextView) findViewById(R.id.expense_tax)).setText(String.valueOf(tax));
        findViewById(R.id.expense_detail).setVisibility(hasExpense ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.expense_total)).setText(String.valueOf(total));
    }
}

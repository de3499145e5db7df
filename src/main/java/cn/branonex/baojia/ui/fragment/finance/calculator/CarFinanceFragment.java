/*
 * Sets the screen title. On each tap of the calculate button it reads four fields and writes the
 * monthly payment and the total interest, both rounded to whole yuan.
 */
package cn.branonex.baojia.ui.fragment.finance.calculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.baojia.R;

/**
 * A car loan: from the price, the down payment (%), the years and the yearly rate (%), the equal
 * monthly payment and the interest paid in all.
 */
public class CarFinanceFragment extends Fragment {

    public static CarFinanceFragment newInstance() {
        return new CarFinanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("贷款计算器");
        final View view = inflater.inflate(R.layout.bj_fragment_car_finance, container, false);
        view.findViewById(R.id.finance_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loan is the price minus the down share: a price of 150000 with 20 down gives
                // 120000.
                double loan = number(view, R.id.finance_price) * (1 - number(view, R.id.finance_down) / 100);
                // The cast applies to the years before multiplying, so 2.5 years counts as 24
                // months.
                int months = (int) number(view, R.id.finance_years) * 12;
                double rate = number(view, R.id.finance_rate) / 100 / 12;
                // Equal-payment formula. A zero rate would divide zero by zero, so the loan is
                // split evenly instead. Example: 100000 at 6% for 3 years gives a rate of 0.005
                // over 36 months, about 3042 a month and 9519 in interest.
                double monthly = rate == 0 ? loan / months : loan * rate * Math.pow(1 + rate, months) / (Math.pow(1 + rate, months) - 1);
                ((TextView) view.findViewById(R.id.finance_monthly)).setText(String.format("月供 %.0f 元", monthly));
                ((TextView) view.findViewById(R.id.finance_interest)).setText(String.format("利息 %.0f 元", monthly * months - loan));
            }
        });
        return view;
    }

    private static double number(View view, int id) {
        String text = ((EditText) view.findViewById(id)).getText().toString();
        // An empty field reads as 0.
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}

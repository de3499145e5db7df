/*
 * Fetches income, shows the balance as the header and today's and total income as two rows, then
 * passes the withdraw URL to the hosting activity.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.IncomeData;
import cn.branonex.qingmang.model.task.TaskResponse;

import java.util.Arrays;

/** The signed-in user's income; once it is read, the screen is asked to offer the withdraw page. */
public class IncomeFragment extends TaskBaseFragment {

    /** The screen that shows the withdraw entry. */
    public interface IncomeCallback {
        /**
         * Called on every successful load with the server's withdraw_url.
         */
        void showWithdrawMenu(String url);
    }

    public static IncomeFragment newInstance() {
        return new IncomeFragment();
    }

    @Override
    protected void load() {
        // The hosting activity must implement IncomeCallback, since the success handler casts
        // getActivity() to it.
        actionButton.setVisibility(View.GONE);
        api.getIncome().enqueue(new TaskCallback<TaskResponse<IncomeData>>() {
            @Override
            protected void onSuccess(TaskResponse<IncomeData> body) {
                headerView.setText(getString(R.string.income_balance, body.data.gold));
                showRows(Arrays.asList(getString(R.string.income_today, body.data.today),
                        getString(R.string.income_total, body.data.total)));
                ((IncomeCallback) getActivity()).showWithdrawMenu(body.data.withdraw_url);
            }
        });
    }
}

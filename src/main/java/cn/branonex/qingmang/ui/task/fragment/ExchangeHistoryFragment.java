/*
 * Fetches the user's exchange records and shows their count in the header and one row per record,
 * with time, title and price, in the order received.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.ExchangeData;
import cn.branonex.qingmang.model.task.TaskResponse;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's exchanges, newest first as the server lists them. */
public class ExchangeHistoryFragment extends TaskBaseFragment {

    public static ExchangeHistoryFragment newInstance() {
        return new ExchangeHistoryFragment();
    }

    @Override
    protected void load() {
        // No action button here.
        actionButton.setVisibility(View.GONE);
        api.getExchangeHistory().enqueue(new TaskCallback<TaskResponse<List<ExchangeData.Record>>>() {
            @Override
            protected void onSuccess(TaskResponse<List<ExchangeData.Record>> body) {
                // The header counts the records received; an empty answer shows zero.
                headerView.setText(getString(R.string.task_history_count, body.data.size()));
                List<String> rows = new ArrayList<>();
                for (ExchangeData.Record record : body.data) {
                    rows.add(getString(R.string.task_history_row, record.time, record.title, record.price));
                }
                showRows(rows);
            }
        });
    }
}

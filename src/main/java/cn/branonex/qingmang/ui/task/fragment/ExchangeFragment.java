/*
 * Fetches the balance and goods, shows them, and keeps goods in row order so a tapped row maps to
 * its item. A tap asks for confirmation, then exchanges; that answer carries the same data, so the
 * shared GoodsCallback refreshes balance and rows, and a toast follows.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.ExchangeData;
import cn.branonex.qingmang.model.task.TaskResponse;
import cn.branonex.qingmang.ui.task.TaskExchangeHistoryActivity;

import java.util.ArrayList;
import java.util.List;

/** The balance and the goods it buys; a confirmed tap spends the price. The button opens the history. */
public class ExchangeFragment extends TaskBaseFragment {

    /**
     * Same order as the adapter rows; replaced on every successful answer, so positions stay in
     * step.
     */
    private final List<ExchangeData.Goods> goods = new ArrayList<>();

    public static ExchangeFragment newInstance() {
        return new ExchangeFragment();
    }

    @Override
    protected void load() {
        actionButton.setText(R.string.task_history);
        // The history opens from the button even before goods have loaded.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskExchangeHistoryActivity.start(getActivity());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes goods directly, which holds because the rows are built from
                // this list.
                confirm(goods.get(position));
            }
        });
        api.getGoods().enqueue(new GoodsCallback());
    }

    private void confirm(final ExchangeData.Goods item) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.task_exchange_confirm, item.price, item.title))
                .setPositiveButton(R.string.task_exchange, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed exchange only gets TaskCallback's error toast; balance and rows
                        // stay as they were.
                        api.exchange(item.id).enqueue(new GoodsCallback() {
                            @Override
                            protected void onSuccess(TaskResponse<ExchangeData> body) {
                                // Refreshes first, so the new balance shows when the toast
                                // appears.
                                super.onSuccess(body);
                                toast(getString(R.string.task_exchange_done));
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private class GoodsCallback extends TaskCallback<TaskResponse<ExchangeData>> {
        @Override
        protected void onSuccess(TaskResponse<ExchangeData> body) {
            headerView.setText(getString(R.string.task_gold, body.data.gold));
            // Cleared before filling so each answer replaces the list instead of adding
            // duplicates.
            goods.clear();
            goods.addAll(body.data.goods);
            List<String> rows = new ArrayList<>();
            for (ExchangeData.Goods item : goods) {
                rows.add(getString(R.string.task_goods_row, item.title, item.price));
            }
            showRows(rows);
        }
    }
}

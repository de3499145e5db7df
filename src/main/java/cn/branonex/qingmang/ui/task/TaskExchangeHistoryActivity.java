package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.ui.task.fragment.ExchangeHistoryFragment;

public class TaskExchangeHistoryActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_exchange_history;
    }


    public static void start(final Context context) {
        context.startActivity(new Intent(context, TaskExchangeHistoryActivity.class));
    }


    @Override
    protected void initContent() {

        // The history list lives in ExchangeHistoryFragment inside flContent. This activity only
        // sets the title.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, ExchangeHistoryFragment.newInstance()).commit();
        getToolbar().setTitle("兑换记录");

    }

}

package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.ui.task.fragment.ExchangeFragment;

/**
 * The exchange list lives in ExchangeFragment inside flContent. This activity only supplies the
 * toolbar title.
 */
public class TaskExchangeActivity extends BaseActivity {


    public static void start(final Context context) {
        context.startActivity(new Intent(context, TaskExchangeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    protected void initContent() {
        getToolbar().setTitle("兑换");
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, ExchangeFragment.newInstance()).commit();

    }

}

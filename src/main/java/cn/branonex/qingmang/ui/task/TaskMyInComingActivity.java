package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.ui.CommonBrowserActivity;
import cn.branonex.qingmang.ui.task.fragment.IncomeFragment;

public class TaskMyInComingActivity extends BaseActivity implements IncomeFragment.IncomeCallback {


    public static void start(final Context context) {
        context.startActivity(new Intent(context, TaskMyInComingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_incoming;
    }

    @Override
    protected void initContent() {
        getToolbar().setTitle("我的收入");
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, IncomeFragment.newInstance()).commit();
    }

    /**
     * IncomeFragment calls this. Each call adds another toolbar item, so it should run once per
     * screen. A click reports the 101_income event and then opens the fixed introduction page
     * below.
     */
    @Override
    public void showWithdrawMenu(String url) {
        MenuItem menuItem = getToolbar().addMenuItem("提现");
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EventReporter.onEvent(TaskMyInComingActivity.this, "101_income", "点击提现");
                CommonBrowserActivity.enter(TaskMyInComingActivity.this, "https://h5.example/2017/user_protocol/money_introduce.html");
                return true;
            }
        });
    }
}

package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.ui.task.fragment.TaskListFragment;

public class TaskMainActivity extends BaseActivity {

    public static void start(final Context context) {
        context.startActivity(new Intent(context, TaskMainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_main;
    }

    @Override
    protected void initContent() {
        getToolbar().setTitle("任务");

        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, TaskListFragment.newInstance()).commit();

        // The ranking entry always shows in the toolbar, never in the overflow menu. Tapping it
        // opens TaskRankActivity and consumes the click.
        MenuItem menuItem = getToolbar().addMenuItem("排行榜");
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TaskRankActivity.start(TaskMainActivity.this);
                return true;
            }
        });
    }

}

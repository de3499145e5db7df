package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.ui.task.fragment.RankFragment;
import com.dratetia.libraries.clforum.widget.CustomViewPager;

import com.dratetia.libraries.clforum.widget.ClTabsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two leaderboards share one pager. RankFragment argument 0 backs the first title and argument 1
 * backs the second.
 */
public class TaskRankActivity extends BaseActivity {

    public static void start(final Context context) {
        context.startActivity(new Intent(context, TaskRankActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_rank;
    }

    @Override
    protected void initContent() {
        getToolbar().setTitle("排行榜");

        tabsView = (ClTabsView) findViewById(R.id.tabsSession);

        viewPager = (CustomViewPager) findViewById(R.id.main_viewpager);

        titles = new ArrayList<>();
        titles.add("新增油滴榜");
        titles.add("累计油滴榜");

        // Index order must match the titles, because the adapter maps pager position straight to
        // this array.
        fragments = new Fragment[2];
        fragments[0] = RankFragment.newInstance(0);
        fragments[1] = RankFragment.newInstance(1);

        pagerAdapter = new RankTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        // The screen always opens on the first leaderboard, since no extra selects another.
        tabsView.setTabs(titles, 0);

        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, String title) {
                viewPager.setCurrentItem(position);
            }
        });
    }


    private CustomViewPager viewPager;
    private ClTabsView tabsView;

    private Fragment[] fragments;
    private List<String> titles;
    RankTabsAdapter pagerAdapter;

    class RankTabsAdapter extends FragmentPagerAdapter {

        public RankTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }


        @Override
        public int getCount() {
            return fragments.length;
        }

    }

}

package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.ui.task.fragment.DiscipleListFragment;
import cn.branonex.qingmang.ui.task.fragment.InviteListFragment;
import com.dratetia.libraries.clforum.widget.CustomViewPager;

import com.dratetia.clshare.core.ShareManager;
import com.dratetia.libraries.clforum.widget.ClTabsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen that shows the invite list and the disciple list in one pager.
 */
public class InviteMainActivity extends BaseActivity {

    private int initialTab;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type extra picks the opening tab: 0 is the invite list and 1 is the disciple list.
     * readIntent defaults it to 0 when it is absent.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, InviteMainActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initContent() {
        setupViews();
    }
    private CustomViewPager viewPager;
    private ClTabsView tabsView;

    private Fragment[] fragments;
    private List<String> titles;
    InviteTabsAdapter pagerAdapter;
    private void setupViews() {
        getToolbar().setTitle("收徒奖励");
        readIntent();

        tabsView = (ClTabsView) findViewById(R.id.tabsSession);

        viewPager = (CustomViewPager) findViewById(R.id.main_viewpager);

        titles = new ArrayList<>();
        titles.add("邀请收徒");
        titles.add("我的徒弟");
        // Fragment order must match the titles order, because the adapter serves fragments by
        // pager position.
        fragments = new Fragment[2];
        fragments[0] = InviteListFragment.newInstance();
        fragments[1] = DiscipleListFragment.newInstance();

        pagerAdapter = new InviteTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setTabs(titles, initialTab);

        // The tabs and the pager both get initialTab, so the highlighted title and the visible
        // page agree on first display.
        viewPager.setCurrentItem(initialTab);

        // A tab tap only moves the pager. ClTabsView keeps its own selected state.
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, String title) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    private void readIntent() {
        if (getIntent() != null) {
            initialTab = getIntent().getIntExtra("type", 0);
        }
    }

    class InviteTabsAdapter extends FragmentPagerAdapter {

        public InviteTabsAdapter(FragmentManager fm) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this activity, so they are forwarded to ShareManager to
        // let share callbacks finish.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}

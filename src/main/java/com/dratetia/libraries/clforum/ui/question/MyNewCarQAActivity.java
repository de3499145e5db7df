/*
 * Shows the user's own questions and answers as two MyQuestionFragment pages in a ViewPager, with
 * a SegmentTabView in the toolbar as the page switcher. A tab check moves the pager and a page
 * selection moves the tab, so the two stay in step both ways. The ask button opens
 * ForumSendTopicActivity.startQuestion, but only from the onLoggedIn callback passed to
 * LoginChecker.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.widget.SegmentTabView;

public class MyNewCarQAActivity extends BaseActivity {

    private SegmentTabView tabView;
    /**
     * Tab titles in pager order: tab index 0 pairs with fragments[0] and index 1 with
     * fragments[1], because the checked index goes straight to setCurrentItem.
     */
    private String[] titles = new String[]{"我的问题", "我的回答"};
    private Fragment[] fragments;
    private ViewPager viewPager;
    private QuestionPagerAdapter pagerAdapter;
    private ImageView askButton;

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_my_new_car_qa;
    }

    @Override
    protected void initViews() {
        setupTabs();
        setupPages();
    }

    /**
     * Runs before setupPages, so viewPager is still null here; the check listener reads it only
     * when a tab is tapped, which is after initViews has finished.
     */
    private void setupTabs() {
        initToolbar();
        tabView = new SegmentTabView(this, titles);
        getToolbar().addCustomView(tabView, Gravity.CENTER);
        tabView.setCheckListener(new SegmentTabView.OnCheckListener() {
            @Override
            public void onCheck(int index) {
                viewPager.setCurrentItem(index);
            }
        });
    }

    private void setupPages() {
        fragments = new Fragment[2];
        fragments[0] = MyQuestionFragment.newInstance(0);
        fragments[1] = MyQuestionFragment.newInstance(1);

        askButton = (ImageView) findViewById(R.id.question_ask);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginChecker.checkLogin(MyNewCarQAActivity.this, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        ForumSendTopicActivity.startQuestion(MyNewCarQAActivity.this, null);
                    }
                });
            }
        });

        viewPager = (ViewPager) findViewById(R.id.container);
        // With two pages, a limit of 2 keeps both fragments' views alive, so switching tabs does
        // not rebuild either list.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                tabView.setCurrentIndex(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A ViewPager already on page 0 does not fire onPageSelected for it, so the tab is also
        // set to index 0 directly.
        viewPager.setCurrentItem(0);
        tabView.setCurrentIndex(0);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Serves the fixed fragments array, and getCount follows its length, so a new tab needs both a
     * title and a fragment.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments[pos];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}

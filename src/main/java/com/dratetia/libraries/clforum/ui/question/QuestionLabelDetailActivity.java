/*
 * Lists questions for one tag across three tabs, each a QuestionListFragment built with a
 * different type code and the same tag name. ClTabsView and CustomViewPager are linked in both
 * directions: setupWithViewPager, plus a tab listener that moves the pager. While alive, the
 * activity is subscribed to EventBus and moves to the third tab on a ForumRefreshEvent. A button
 * opens ForumSendTopicActivity to ask a question under this label, and the toolbar menu leads to
 * the user's own questions after a login check.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.ForumRefreshEvent;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.widget.CustomViewPager;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager;
import com.dratetia.libraries.clforum.widget.ClTabsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionLabelDetailActivity extends BaseActivity implements ParallaxHeaderViewPager.ParallaxListener {

    private ClTabsView tabsView;
    private CustomViewPager viewPager;
    private List<String> tabTitles;
    private Fragment[] fragments;
    private TagPagerAdapter pagerAdapter;
    /**
     * Tag key from the "tag" extra, passed to every list fragment.
     */
    private String tagName;
    private ImageView askButton;
    /**
     * Display name from the "title" extra; used as the toolbar title and as the tag name sent with
     * a new question.
     */
    private String labelTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_question_label_detail;
    }

    public static void start(Context context, String tag, String labelTitle) {
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        intent.putExtra("title", labelTitle);
        intent.setClass(context, QuestionLabelDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // Both fields stay null when the intent has no extras, and the title then falls back to
        // the default.
        if (getIntent().getExtras() != null) {
            tagName = getIntent().getExtras().getString("tag");
            labelTitle = getIntent().getExtras().getString("title");
        }

        if (TextUtils.isEmpty(labelTitle)) {
            getToolbar().setTitle("新车问答");
        } else {
            getToolbar().setTitle(labelTitle);
        }
    }

    private void setupViews() {
        // Pairs with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so setupViews must run only once per instance.
        EventBus.getDefault().register(this);
        getToolbar().inflateMenu(R.menu.clforum_question_mine_lable);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_my_question) {
                    // The result of checkLogin is not used here; the handler returns false either
                    // way.
                    LoginChecker.checkLogin(QuestionLabelDetailActivity.this, new LoginChecker.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            Intent intent = new Intent(QuestionLabelDetailActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                return false;
            }
        });
        initToolbar();
        // Titles are indexed like the fragments below: position 0 is resolved, 1 is popular and 2
        // is unresolved.
        tabTitles = new ArrayList<>();
        tabTitles.add("已解决");
        tabTitles.add("热门");
        tabTitles.add("待解决");
        viewPager = (CustomViewPager) findViewById(R.id.vpContent);
        fragments = new Fragment[3];
        tabsView = (ClTabsView) findViewById(R.id.clTabsView);
        askButton = (ImageView) findViewById(R.id.question_ask);

        // With three pages, a limit of 2 keeps every fragment alive from any tab, so switching
        // tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(2);
        // The first argument is a list type code tied to each tab; the codes are not in tab order
        // (3, 2, 4).
        fragments[0] = QuestionListFragment.newInstance(3, tagName);
        fragments[1] = QuestionListFragment.newInstance(2, tagName);
        fragments[2] = QuestionListFragment.newInstance(4, tagName);
        // The fragments must exist before the adapter is set, since getItem returns them straight
        // from the array.
        pagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String title) {
                viewPager.setCurrentItem(index);
            }
        });
        // Sets the titles with tab 0 selected at start.
        tabsView.setTabs(tabTitles, 0);

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionLabelDetailActivity.this, ForumSendTopicActivity.class);
                // These extras give ForumSendTopicActivity a request type, a topic-has-title flag
                // and the tag to attach. The tag sent is labelTitle, not tagName.
                intent.putExtra("tag_req_type", 4);
                intent.putExtra("tag_topic_has_title", true);
                intent.putExtra("tag_question_tag_name", labelTitle);
                startActivity(intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Header parallax is not used here: both heights are zero and the callbacks do nothing.
     */
    @Override
    public void onParallaxScroll(float currentY, int maxY) {

    }

    @Override
    public float getHeaderMinHeight() {
        return 0;
    }

    @Override
    public float getHeaderHeight() {
        return 0;
    }

    @Override
    public void onBindView(Object tag, ParallaxHeaderViewPager.ViewHolder header) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns the prebuilt fragments. FragmentPagerAdapter only calls getItem when the fragment
     * manager has no fragment for that position yet.
     */
    public class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ForumRefreshEvent event) {
        tabsView.setCurrentPosition(2);
    }
}

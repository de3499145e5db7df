/*
 * Builds the car Q&A home screen: a banner pager, a row of tag labels, and three
 * QuestionListFragment tabs under a header that slides up as the lists scroll. initViews sets up
 * the toolbar, then the banner, labels and content pager, then requests QuestionResponse data. A
 * success fills the banner, tags, notices and first page, and a failure clears all three pages.
 * The number of tag rows sets labelState, which feeds headerMaxOffset and so both the header clamp
 * and the range reported to the pages through HeaderCallback. Tab switching, EventBus refresh
 * events and OperationView lifecycle calls all run against the shared pages array and views built
 * in setupContent.
 */
package com.dratetia.libraries.clforum.ui.question;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.BannerAdapter;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ForumRefreshEvent;
import com.dratetia.libraries.clforum.extra.AppOperationProvider;
import com.dratetia.libraries.clforum.model.question.NoticeItem;
import com.dratetia.libraries.clforum.model.question.QuestionResponse;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.libraries.clforum.ui.question.widget.MyViewPager;
import com.dratetia.libraries.clforum.ui.question.widget.QuestionLabel;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.ViewUtils;
import com.dratetia.libraries.clforum.widget.CustomViewPager;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager;
import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionActivity extends BaseActivity implements ParallaxHeaderViewPager.HeaderCallback {

    private MyViewPager bannerPager;
    private List<String> tabTitles;
    private ClTabsView tabs;
    private RelativeLayout headerLayout;
    private int headerOffset = 0;
    private Map<Object, ParallaxHeaderViewPager.HeaderState> headerStates = new HashMap<>();
    private CustomViewPager contentPager;
    private ContentPagerAdapter pagerAdapter;
    private BannerAdapter bannerAdapter;
    /**
     * Pixel size of 112dp; headerMaxOffset adds tag-row space and a fixed margin on top of it.
     */
    private int headerBase;
    private QuestionLabel labelLayout;
    /**
     * 0 when there are no tags, 1 when they fit within one screen width, 2 when their summed width
     * exceeds it; each step adds 40dp to headerMaxOffset.
     */
    private int labelState = 0;
    private ImageView askButton;
    private QuestionListFragment[] pages;
    private OperationView operationView;
    private InfiniteIconPageIndicator bannerIndicator;
    private ForumService forumService;

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_new_question;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        setupSubviews();
        // Must come after setupSubviews, since forumService is only obtained in setupBanner.
        loadData();
    }

    private void setupToolbar() {
        getToolbar().setTitle("汽车问答");
        getToolbar().inflateMenu(R.menu.clforum_question_mine_lable);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_my_question) {
                    LoginChecker.checkLogin(QuestionActivity.this, new LoginChecker.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            //我的问答
                            Intent intent = new Intent(QuestionActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                return false;
            }
        });
        initToolbar();
    }

    private void loadData() {
        Call<QuestionResponse> call = forumService.getQuestionInfo();
        call.enqueue(new Callback<QuestionResponse>() {
            @Override
            public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                QuestionResponse body = response.body();
                // A null body, a code other than 1 or missing data returns without touching the
                // pages; only a transport failure reaches resetFragments.
                if (body == null || body.getCode() != 1 || body.getData() == null) return;
                showBanner(body.getData());
                showTags(body.getData().getTag());
                fillNoticeFragments(body.getData().getNotice());
                fillFirstFragment(body.getData());
            }

            @Override
            public void onFailure(Call<QuestionResponse> call, Throwable t) {
                resetFragments();
            }
        });
    }

    /**
     * Hands the whole response to BannerAdapter, then tells the indicator to read the page count
     * again.
     */
    private void showBanner(QuestionResponse.QuestionData data) {
        bannerAdapter.setData(data);
        bannerIndicator.notifyDataSetChanged();
    }

    private void setupSubviews() {
        setupBanner();
        setupLabels();
        setupContent();
    }

    /**
     * Also obtains forumService for loadData and creates the OperationView that onPause, onResume
     * and onDestroy drive.
     */
    private void setupBanner() {
        headerBase = DimenUtils.dpToPx(112.0F);
        bannerIndicator = (InfiniteIconPageIndicator) findViewById(R.id.indicator);
        bannerPager = (MyViewPager) findViewById(R.id.vpBanner);
        bannerAdapter = new BannerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setDuration(3000);
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.setInterval(5);
        bannerIndicator.notifyDataSetChanged();
        operationView = new OperationView(this, getResources().getString(R.string.dialog_icon_question), new AppOperationProvider());
        forumService = ServiceLocator.get(ForumService.class);
    }

    private void setupLabels() {
        labelLayout = (QuestionLabel) findViewById(R.id.questionLabel);
    }

    /**
     * Adds one row per named tag plus a final row that opens QuestionLabelActivity, summing
     * ViewUtils.measuredWidth to set labelState; on a 1080px screen, rows of 400 and 500px give
     * 900 and state 1, and a 300px final row makes 1200 and state 2.
     */
    private void showTags(List<QuestionResponse.QuestionData.Tag> data) {
        // No tags leaves labelState at 0 and the label layout's visibility as the layout file sets
        // it.
        if (data == null || data.isEmpty()) {
            labelState = 0;
            return;
        }
        labelLayout.setVisibility(View.VISIBLE);
        labelState = 1;
        int realWidth = 0;
        for (final QuestionResponse.QuestionData.Tag tag : data) {
            View row = View.inflate(this, R.layout.clforum_row_question_tag, null);
            TextView textView = (TextView) row.findViewById(R.id.tvContent);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionLabelDetailActivity.start(QuestionActivity.this, tag.getId(), tag.getName());
                }
            });
            // Rows for tags with an empty name are skipped here, so they are neither measured nor
            // added.
            if (TextUtils.isEmpty(tag.getName())) continue;
            textView.setText(tag.getName());
            realWidth += ViewUtils.measuredWidth(row);
            if (realWidth > ViewUtils.getScreenWidth(this) && labelState != 2) {
                labelState = 2;
            }
            labelLayout.addView(row);
        }
        View row = View.inflate(this, R.layout.clforum_row_question_tag, null);
        TextView textView = (TextView) row.findViewById(R.id.tvContent);
        textView.setText("全部...");
        // This listener is on the whole row, while each tag row listens on its text view.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionLabelActivity.start(QuestionActivity.this);
            }
        });
        // Once the tags alone overflow, the final row is not measured, because the state is
        // already 2.
        if (labelState != 2) {
            realWidth += ViewUtils.measuredWidth(row);
            if (realWidth > ViewUtils.getScreenWidth(this) && labelState != 2) {
                labelState = 2;
            }
        }
        labelLayout.addView(row);
    }

    private void fillFirstFragment(QuestionResponse.QuestionData data) {
        pages[0].setData(data);
        resetFragments();
    }

    private void resetFragments() {
        pages[0].clear();
        pages[1].clear();
        pages[2].clear();
    }

    /**
     * Needs at least three notices; entry 0 is not used, and entries 1 and 2 go to pages 1 and 2
     * when they are non-null and have text.
     */
    private void fillNoticeFragments(List<NoticeItem> notice) {
        if (notice == null || notice.size() < 3) return;
        if (notice.get(1) != null && !TextUtils.isEmpty(notice.get(1).getText())) {
            pages[1].setNotice(notice.get(1));
        }
        if (notice.get(2) != null && !TextUtils.isEmpty(notice.get(2).getText())) {
            pages[2].setNotice(notice.get(2));
        }
    }

    private void setupContent() {
        // Paired with the unregister in onDestroy, so onEvent receives ForumRefreshEvent while the
        // screen exists.
        EventBus.getDefault().register(this);
        headerOffset = DimenUtils.dpToPx(112.0F);
        tabTitles = new ArrayList<>();
        contentPager = (CustomViewPager) findViewById(R.id.vpContent);
        tabs = (ClTabsView) findViewById(R.id.tabsSession);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHead);
        askButton = (ImageView) findViewById(R.id.question_ask);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginChecker.checkLogin(QuestionActivity.this, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        Intent intent = new Intent(QuestionActivity.this, ForumSendTopicActivity.class);
                        // Request type 4 with tag_topic_has_title true and no forum id or topic
                        // name, unlike the ask button in NewCarQAActivity.
                        intent.putExtra("tag_req_type", 4);
                        intent.putExtra("tag_topic_has_title", true);
                        startActivity(intent);
                    }
                });
            }
        });
        tabTitles.add("推荐问答");
        tabTitles.add("一周热门");
        tabTitles.add("待解决");
        pages = new QuestionListFragment[3];
        contentPager.setOffscreenPageLimit(2);
        // The second argument equals each page's position; the first differs from tab to tab.
        pages[0] = QuestionListFragment.newInstance(1, 0);
        pages[1] = QuestionListFragment.newInstance(2, 1);
        pages[2] = QuestionListFragment.newInstance(5, 2);
        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        // Registered before the adapter is set; each selection calls onSelected on the instance
        // the adapter last put in pages.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                pages[i].onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        contentPager.setAdapter(pagerAdapter);
        tabs.setTabs(tabTitles, 0);
        tabs.setupWithViewPager(contentPager);
        tabs.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String title) {
                contentPager.setCurrentItem(index);
            }
        });
        contentPager.setCurrentItem(0);
    }

    @Override
    public void onHeaderParallax(float diff, int pos) {
        // Same flow as in NewCarQAActivity, but the clamp comes from headerMaxOffset, so it
        // depends on how many tag rows are shown.
        if (contentPager.getCurrentItem() != pos) return;
        ParallaxHeaderViewPager.HeaderState headerState = headerStates.get(pos);
        ParallaxHeaderViewPager.HeaderOffset offset = headerState.computeOffset(diff, getHeaderY());
        if (offset != null) {
            updateHeaderOffset(offset.offset);
        }
        for (int index = 0; index < pages.length; index++) {
            if (index != pos) {
                headerStates.get(index).reset();
            } else {
                headerState.setLastHeaderY(getHeaderY());
            }
        }
    }

    /**
     * Caps the upward translation at headerMaxOffset; with a 300px cap, distance 120 gives -120
     * and distance 400 gives -300.
     */
    private void updateHeaderOffset(float distance) {
        float maxOffset = -Math.min(distance, headerMaxOffset());
        float minOffset = Math.max(maxOffset, -headerMaxOffset());
        headerLayout.setTranslationY(minOffset);
    }

    private int headerMaxOffset() {
        // 112dp plus 40dp per labelState step plus 24dp: 136dp with no tags, 176dp with one row,
        // and 216dp when the tags overflow the screen width.
        return headerBase + DimenUtils.dpToPx(40.0F) * labelState + DimenUtils.dpToPx(24.0F);
    }


    @Override
    public float getHeaderY() {
        return headerLayout.getTranslationY();
    }

    @Override
    public float getHeaderRange() {
        // Adds 86dp to the header cap, giving 222, 262 or 302dp for labelState 0, 1 or 2.
        return headerMaxOffset() + DimenUtils.dpToPx(86.0F);
    }

    @Override
    public void putHeaderState(Object key, ParallaxHeaderViewPager.HeaderState state) {
        headerStates.put(key, state);
    }

    @Override
    public void onClick(View view) {
    }

    @Subscribe
    public void onEvent(ForumRefreshEvent event) {
        // After a refresh event, moves the tab strip to the third tab.
        tabs.setCurrentPosition(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks let these lifecycle calls run safely whether or not setupBanner has
        // created the OperationView yet.
        if (operationView != null) {
            operationView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (operationView != null) {
            operationView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (operationView != null) {
            operationView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return pages[pos];
        }

        /**
         * Syncs the array slot with the fragment the FragmentManager actually returns, so
         * fillNoticeFragments, resetFragments and onSelected reach the fragments on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QuestionListFragment fragment = (QuestionListFragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}

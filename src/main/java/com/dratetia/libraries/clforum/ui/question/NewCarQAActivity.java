/*
 * Hosts a three-page Q&A screen under a shared header that slides up as the pages scroll: two
 * CarQaFragment lists and one NoticeFragment. initViews builds the toolbar, then the pager and
 * tabs, then requests notice data from ForumService. The reply hands one notice to each page and
 * animates an online count in the banner, or falls back to an image. Pages report scrolling
 * through HeaderCallback, and onHeaderParallax moves the header using the HeaderState each page
 * registered with putHeaderState. The adapter, the page listener, the network callback and the
 * event handler all share the pages array, so the adapter keeps it pointing at the fragments the
 * pager really shows.
 */
package com.dratetia.libraries.clforum.ui.question;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ForumPublishEvent;
import com.dratetia.libraries.clforum.model.question.NoticeItem;
import com.dratetia.libraries.clforum.model.question.NoticeResponse;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.widget.CustomViewPager;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager;
import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewCarQAActivity extends BaseActivity implements ParallaxHeaderViewPager.HeaderCallback, QaFragment.ForumHost {

    private RelativeLayout headerLayout;
    private RelativeLayout bannerLayout;
    private QaFragment[] pages;
    /**
     * Pixel size of 112dp; updateHeaderOffset never moves the header further up than this.
     */
    private int headerOffset = 0;
    private ClTabsView tabs;
    private CustomViewPager viewPager;
    private List<String> tabTitles;
    /**
     * One HeaderState per page, keyed by whatever each page passes to putHeaderState;
     * onHeaderParallax looks them up with the boxed page index, so a page must register under an
     * Integer equal to its position.
     */
    private Map<Object, ParallaxHeaderViewPager.HeaderState> headerStates = new HashMap<>();
    private NewCarQaPagerAdapter pagerAdapter;
    private TextView personNum, personLabel, bannerTitle;
    private ImageView textImage;
    /**
     * Set only through setForumInfo; until then the ask button sends both forum extras as null.
     */
    private String forumId;
    private String topicName;
    private TextView askText;
    private ValueAnimator numberAnimator;
    private ForumService forumService;

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_select_car;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        setupViews();
        loadForumData();
    }

    private void setupToolbar() {
        getToolbar().setTitle("老司机帮选车");
        getToolbar().inflateMenu(R.menu.clforum_new_car_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the my-question item acts, and only once LoginChecker calls onLoggedIn;
                // every item, this one included, returns false.
                if (menuItem.getItemId() == R.id.menu_my_question) {
                    LoginChecker.checkLogin(NewCarQAActivity.this, new LoginChecker.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            //我的问答
                            Intent intent = new Intent(NewCarQAActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                return false;
            }
        });
        initToolbar();
    }

    private void setupViews() {
        // Paired with the unregister in onDestroy, so onEvent receives ForumPublishEvent for the
        // life of the screen.
        EventBus.getDefault().register(this);
        tabTitles = new ArrayList<>();
        tabTitles.add("热门问题");
        tabTitles.add("最新问题");
        tabTitles.add("排行榜");
        textImage = (ImageView) findViewById(R.id.ivText);
        viewPager = (CustomViewPager) findViewById(R.id.vpChooseCar);
        personNum = (TextView) findViewById(R.id.tvPersonNum);
        personLabel = (TextView) findViewById(R.id.tvPerson);
        tabs = (ClTabsView) findViewById(R.id.tabsSession);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHead);
        bannerLayout = (RelativeLayout) findViewById(R.id.rlBanner);
        bannerTitle = (TextView) findViewById(R.id.tvBannerTitle);
        askText = (TextView) findViewById(R.id.question_ask);
        headerOffset = DimenUtils.dpToPx(112.0F);
        // Three pages with a limit of 2 keep all three pages' views alive from any position.
        viewPager.setOffscreenPageLimit(2);
        // Order must match tabTitles: pages 0 and 1 are CarQaFragment, which onEvent relies on
        // when it casts pages[1], and page 2 is the NoticeFragment.
        pages = new QaFragment[3];
        pages[0] = CarQaFragment.newInstance(0,"",0);
        pages[1] = CarQaFragment.newInstance(1,"",1);
        pages[2] = NoticeFragment.newInstance("",2);
        pagerAdapter = new NewCarQaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tells the newly shown page it is selected; pages[i] is whatever instance the
                // adapter last instantiated.
                pages[i].onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabs.setupWithViewPager(viewPager);
        tabs.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String title) {
                viewPager.setCurrentItem(index);
            }
        });
        tabs.setTabs(tabTitles, 0);
        viewPager.setCurrentItem(0);
        // A negative skew slants the text; setFlags then replaces the paint's whole flag set with
        // anti-aliasing alone.
        askText.getPaint().setTextSkewX(-0.1f);
        askText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        askText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginChecker.checkLogin(NewCarQAActivity.this, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        Intent intent = new Intent(NewCarQAActivity.this, ForumSendTopicActivity.class);
                        // Request type 10 with the forum id and topic name from setForumInfo and
                        // tag_topic_has_title false, unlike the type 4 titled request sent from
                        // QuestionActivity.
                        intent.putExtra("tag_req_type", 10);
                        intent.putExtra("tag_forum_id", forumId);
                        intent.putExtra("tag_topic_name", topicName);
                        intent.putExtra("tag_new_car_type", 0);
                        intent.putExtra("tag_topic_has_title", false);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Stores the forum id and topic name for the ask button; they are read at tap time, so a later
     * call changes where the next post is sent.
     */
    public void setForumInfo(String gid, String name) {
        forumId = gid;
        topicName = name;
    }

    private void loadForumData() {
        forumService = ServiceLocator.get(ForumService.class);
        fetchNotice();
    }

    private void fetchNotice() {
        Call<NoticeResponse> notice = forumService.getNotice();
        // Retrofit runs these callbacks on the Android main thread, so views and pages are updated
        // directly.
        notice.enqueue(new Callback<NoticeResponse>() {
            @Override
            public void onResponse(Call<NoticeResponse> call, Response<NoticeResponse> response) {
                NoticeResponse body = response.body();
                // A null body, a code other than 1 or missing data returns here, leaving the
                // banner as it is.
                if (body == null || body.getCode() != 1 || body.getData() == null) return;
                List<NoticeItem> notice = body.getData().getNotice();
                // With fewer than three notices none is used; otherwise notice i goes to pages[i],
                // skipped when null or when its text is empty.
                if (notice != null && notice.size() >= 3) {
                    if (notice.get(0) != null && !TextUtils.isEmpty(notice.get(0).getText())) {
                        pages[0].setNotice(notice.get(0));
                    }
                    if (notice.get(1) != null && !TextUtils.isEmpty(notice.get(1).getText())) {
                        pages[1].setNotice(notice.get(1));
                    }
                    if (notice.get(2) != null && !TextUtils.isEmpty(notice.get(2).getText())) {
                        pages[2].setNotice(notice.get(2));
                    }
                }
                int online_num = body.getData().getOnline_num();
                // A count of 0 is handled like a failure and shows the image instead of the
                // number.
                if (online_num != 0) {
                    animateNumber(online_num);
                    // Sets the plain number at once; the animator's update listener then
                    // overwrites it with grouped text as it counts up.
                    personNum.setText(online_num + "");
                    textImage.setVisibility(View.GONE);
                    bannerTitle.setVisibility(View.VISIBLE);
                    personNum.setVisibility(View.VISIBLE);
                    personLabel.setVisibility(View.VISIBLE);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onFailure(Call<NoticeResponse> call, Throwable t) {
                showEmptyState();
            }
        });
    }

    private void showEmptyState(){
        personNum.setVisibility(View.GONE);
        bannerTitle.setVisibility(View.GONE);
        personLabel.setVisibility(View.GONE);
        textImage.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels a count still running so that two animators never write to personNum, then counts
     * linearly from 0 to value over 2000 ms; for 5000 the text shows about 2,500 at 1000 ms.
     */
    private void animateNumber(int value) {
        if (numberAnimator != null && numberAnimator.isStarted()) {
            numberAnimator.cancel();
        }
        numberAnimator = ValueAnimator.ofInt(0, value);
        numberAnimator.setDuration(2000);
        numberAnimator.setInterpolator(new LinearInterpolator());
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                String text = formatNumber(value);
                personNum.setText(text);
            }
        });
        numberAnimator.start();
    }

    /**
     * Uses Locale.CHINA grouping, so 12345 becomes 12,345; the fraction and rounding settings
     * leave whole numbers unchanged. If format throws, the String.valueOf result is returned.
     */
    private String formatNumber(int value) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.CHINA);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        numberFormat.setMaximumFractionDigits(1);
        String result = String.valueOf(value);
        try {
            result = numberFormat.format(value);
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onHeaderParallax(float diff, int pos) {
        // Only the visible page may move the header; reports from offscreen pages are dropped.
        if (viewPager.getCurrentItem() != pos) return;
        ParallaxHeaderViewPager.HeaderState headerState = headerStates.get(pos);
        // The current page's state turns the scroll delta and the header's present translation
        // into an offset; null leaves the header where it is.
        ParallaxHeaderViewPager.HeaderOffset offset = headerState.computeOffset(diff, getHeaderY());
        if (offset != null) {
            updateHeaderOffset(offset.offset);
        }
        // After each move the other pages' states are reset, and the current one records the new
        // header Y through setLastHeaderY.
        for (int index = 0; index < pages.length; index++) {
            if (index != pos) {
                headerStates.get(index).reset();
            } else {
                headerState.setLastHeaderY(getHeaderY());
            }
        }
    }

    /**
     * Turns an upward distance into a negative translation capped at headerOffset; with
     * headerOffset 336px, distance 100 gives -100, 500 gives -336, and -50 gives +50.
     */
    private void updateHeaderOffset(float distance) {
        float maxOffset = -Math.min(distance, headerOffset);
        float minOffset = Math.max(maxOffset, -headerOffset);
        headerLayout.setTranslationY(minOffset);
    }

    @Override
    public float getHeaderY() {
        return headerLayout.getTranslationY();
    }

    @Override
    public float getHeaderRange() {
        // A fixed 200dp in pixels, whereas QuestionActivity's range grows with its tag rows.
        return  DimenUtils.dpToPx(200.0F)  ;
    }

    @Override
    public void putHeaderState(Object key, ParallaxHeaderViewPager.HeaderState state) {
        headerStates.put(key, state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After a publish event, refreshes page 1 and moves the tab strip to position 1.
     */
    @Subscribe
    public void onEvent(ForumPublishEvent event) {
        ((CarQaFragment) pages[1]).refresh();
        tabs.setCurrentPosition(1);
    }

    public class NewCarQaPagerAdapter extends FragmentPagerAdapter {

        public NewCarQaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return pages[pos];
        }

        /**
         * FragmentPagerAdapter reuses a fragment the FragmentManager already holds, for example
         * after the activity is recreated, so the array slot is overwritten with that instance;
         * otherwise setNotice, refresh and onSelected would reach fragments that are not on
         * screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QaFragment fragment = (QaFragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}

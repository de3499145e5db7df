/*
 * Shows one car series as a row of tabs over a ViewPager, each tab a page built for a channel id.
 * The enter overloads pack the series name, id and other extras into the launch Intent. onCreate
 * reads them, sets the title and compare menu item, binds the views and pager, then requests the
 * channel list. The channel callback fills tabIds in display order, and the pager adapter reads
 * that same list to count pages and build each fragment. SeriesEvents posted on EventBus play a
 * fly-to-compare animation, switch tabs or store extra info, with registration held from onCreate
 * until onDestroy.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.Constants;
import cn.branonex.baojia.AppContext;
import cn.branonex.baojia.compare.CompareMenuHelper;
import com.dratetia.libraries.login.analytics.EventTracker;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.model.CarInfoParams;
import cn.branonex.baojia.model.ChannelItem;
import cn.branonex.baojia.model.ChannelListResponse;
import cn.branonex.baojia.ui.fragment.OverviewFragment;
import cn.branonex.baojia.ui.fragment.PriceFragment;
import cn.branonex.baojia.ui.fragment.KoubeiFragment;
import com.dratetia.libraries.clforum.ui.forum.HelpChooseFragment;
import cn.branonex.baojia.ui.fragment.PhotoFragment;
import cn.branonex.baojia.ui.fragment.CarTypeListFragment;
import cn.branonex.baojia.utils.CommandRouter;
import com.dratetia.libraries.clforum.utils.GsonHolder;
import cn.branonex.baojia.utils.SeriesApi;
import cn.branonex.baojia.widget.menu.MenuItemViews;
import cn.branonex.baojia.widget.menu.ToolbarMenus;
import cn.branonex.baojia.event.SeriesEvent;

import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车系首页
 */
public class CarInfoMainActivity extends BaojiaBaseActivity {

    /**
     * Id of the shown series; every page fragment and the ask-price screen are built from it.
     */
    private String seriesId;
    /**
     * May arrive empty, in which case onCreate fills it later from the series info request and the
     * title is refreshed.
     */
    private String seriesName;
    private String sourceFlag;
    private CompareMenuHelper menuHelper;
    private FrameLayout motorLayout;
    private View loadingView;

    private View compareBadge;
    private ClTabsView tabsView;
    private ViewPager viewPager;
    private MenuItem compareMenuItem;

    /**
     * Channel ids in tab order; index i here is pager position i, so the adapter, the channel
     * callback and onEvent all depend on this one list.
     */
    private List<String> tabIds = new ArrayList<>();
    private String refer;//来源
    private CarInfoPagerAdapter pagerAdapter;

    /**
     * Tab to select once the tabs are set up, read from "extra_series_pos" with a default of 0.
     */
    private int seriesPos;
    /**
     * Set only by a 14300 event; it is read when the price page is created and when the ask-price
     * screen opens.
     */
    private String extraInfo;

    CarApi seriesService = ServiceLocator.get(CarApi.class);
    /**
     * Fragment for tab id "5", taken from CommandRouter in the channel callback or created in
     * getItem; tab "6" may also overwrite it.
     */
    private Fragment bangxuancheFragment;
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    /**
     * Starts the activity without a source flag or series position, so those extras read as null
     * and 0; each overload logs a click event with the series id after starting.
     */
    public static void enter(Context context, String seriesName, String seriesId, String pos, String refer, CarInfoParams param) {
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo", param);
        context.startActivity(intent);
        EventTracker.track(context, "606_chexi", "车系点击" + seriesId);
    }

    /**
     * Same as the first overload but also passes sourceFlag, which the overview page receives as
     * "SOURCE_FLAG".
     */
    public static void enter(Context context, String seriesName, String seriesId, String pos, String refer, CarInfoParams param, final String sourceFlag) {
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo", param);
        intent.putExtra("SOURCE_FLAG",sourceFlag);
        context.startActivity(intent);
        EventTracker.track(context, "606_chexi", "车系点击"+seriesId);
    }


    /**
     * Adds the tab index to open first; only this overload sets "extra_series_pos".
     */
    public static void enter(Context context, String seriesName, String seriesId, String pos, String refer, CarInfoParams param, String sourceFlag, int seriesPos) {
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo", param);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        intent.putExtra("extra_series_pos", seriesPos);
        context.startActivity(intent);
        EventTracker.track(context, "606_chexi", "车系点击" + seriesId);
    }


    /**
     * The order matters: bindViews creates pagerAdapter, setupViewPager needs it, and loadChannels
     * fills tabIds only after both exist; until then the adapter has zero pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_info_main);
        EventBus.getDefault().register(this);
        menuHelper = new CompareMenuHelper(this);

        seriesName = getIntent().getStringExtra("extra_string_series_name");
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        // With no name in the Intent the series info is fetched asynchronously, and the title
        // shows the fallback text until the alias name arrives.
        if (TextUtils.isEmpty(seriesName)) {
            SeriesApi.requestSeriesInfo(seriesId, new Callback<CarTypeResponse>() {
                @Override
                public void onResponse(Call<CarTypeResponse> call, Response<CarTypeResponse> response) {
                    // A null response, body or data leaves the fallback title in place; a failure
                    // is ignored the same way.
                    if (response == null || response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    seriesName = response.body().getData().getAliasName();
                    updateTitle();
                }

                @Override
                public void onFailure(Call<CarTypeResponse> call, Throwable t) {

                }
            });
        }

        // refer must be read before the pages are created, since the overview page and the
        // ask-price screen receive it.
        readExtras();
        updateTitle();
        bindViews();
        setupViewPager();
        loadChannels();
    }

    private void readExtras() {
        refer = getIntent().getStringExtra("refer");
        seriesPos = getIntent().getIntExtra("extra_series_pos", 0);
    }

    /**
     * Called from onCreate and again from the series info callback, so the title can change while
     * the menu item must be added only once.
     */
    private void updateTitle() {
        setTitle(TextUtils.isEmpty(seriesName) ? "车系信息" : seriesName);
        // Guarded by the null check because a second call would add a duplicate compare item; the
        // item is created with id 1, which the click listener matches.
        if (compareMenuItem == null) {
            compareMenuItem = ToolbarMenus.addTextItem(toolbar.getMenu(), this, 0, 1, 1, "对比");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 1) {
                        BaojiaContainerActivity.startCarSelect(CarInfoMainActivity.this);
                        EventTracker.track(CarInfoMainActivity.this, "101_chexi", "点击PK入口");
                    }
                    // Returning false leaves the click unconsumed after the car-select screen is
                    // opened.
                    return false;
                }
            });
        }
    }

    /**
     * Keeps the loading view visible until a channel callback hides it; tapping the flMotor layout
     * finishes the activity.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        motorLayout = (FrameLayout) findViewById(R.id.flMotor);
        motorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        compareBadge = findViewById(R.id.bj_car_compare_anim_badge);
        tabsView = (ClTabsView) findViewById(R.id.bj_carinfo_tabview);
        viewPager = (ViewPager) findViewById(R.id.bj_carinfo_container);

        pagerAdapter = new CarInfoPagerAdapter(getSupportFragmentManager());
    }

    /**
     * A tab selection both moves the pager and logs which channel title was tapped.
     */
    private void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, String title) {
                viewPager.setCurrentItem(position);
                EventTracker.track(CarInfoMainActivity.this, "101_chexi", "点击" + title + "频道");
            }
        });
    }

    /**
     * Both callbacks end by setting the tab titles, so the loading view is hidden whether or not
     * the request succeeds.
     */
    private void loadChannels() {
        final Call<ChannelListResponse> call = seriesService.getSeriesChannels();
        call.enqueue(new Callback<ChannelListResponse>() {
            @Override
            public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {
                // The callback can arrive after the activity has gone; returning early keeps it
                // from touching the views.
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                List<String> tabTitles = new ArrayList<>();
                ChannelListResponse data = response.body();
                // 频道列表使用内置配置
                String mock = "{\n" +
                        "    \"code\": 1,\n" +
                        "    \"msg\": \"\",\n" +
                        "    \"data\": [\n" +
                        "        {\n" +
                        "            \"tid\": 0,\n" +
                        "            \"seq\": \"0\",\n" +
                        "            \"name\": \"综述\",\n" +
                        "            \"jump\": \"1\",\n" +
                        "            \"title\": \"询问低价1\",\n" +
                        "            \"sub_title\": \"当地经销商给你报价11\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"tid\": 1,\n" +
                        "            \"seq\": \"1\",\n" +
                        "            \"name\": \"图片\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"tid\": 3,\n" +
                        "            \"seq\": \"2\",\n" +
                        "            \"name\": \"降价\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"tid\": 2,\n" +
                        "            \"seq\": \"3\",\n" +
                        "            \"name\": \"配置\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"tid\": 5,\n" +
                        "            \"seq\": \"4\",\n" +
                        "            \"name\": \"帮选车\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"tid\": 4,\n" +
                        "            \"seq\": \"6\",\n" +
                        "            \"name\": \"口碑\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"tid\": 6,\n" +
                        "            \"seq\": \"7\",\n" +
                        "            \"name\": \"帮选车\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"timestamp\": 1509014555,\n" +
                        "    \"version\": 1\n" +
                        "}";
                // The body read from the response is replaced here by the list parsed from the
                // JSON above, so a successful request always builds its tabs from that list.
                data = GsonHolder.getDefault().fromJson(mock, new TypeToken<ChannelListResponse>(){}.getType());
                // An error code, missing data or an empty list falls back to a single overview tab
                // with id "0".
                if (data == null || data.getCode() != 1 || data.data == null || data.data.isEmpty()) {
                    tabIds.add("0");
                    tabTitles.add("综述");
                } else {
                    // Orders channels by ascending getSeq(); equal values compare as 0, and
                    // Collections.sort is stable, so such items keep their original order.
                    Collections.sort(data.data, new Comparator() {
                        public int compare(Object first, Object second) {
                            return this.compareChannels((ChannelItem) first, (ChannelItem) second);
                        }

                        public int compareChannels(ChannelItem first, ChannelItem second) {
                            return first.getSeq() > second.getSeq() ? 1 : (first.getSeq() < second.getSeq() ? -1 : 0);
                        }
                    });

                    for (ChannelItem item : data.data) {
                        // Channel id "5" is added only when CommandRouter exists, the app type
                        // matches the QueryViolations value and the router returns a fragment;
                        // otherwise the entry is skipped. Example: with the seven built-in
                        // entries, if these conditions fail the tid 5 entry is dropped while the
                        // later tid 6 entry is still added, leaving six tabs.
                        if (TextUtils.equals("5", item.tid)) {//帮选车
                            //判断当前类型是否是违章
                            if (CommandRouter.instance != null && Constants.QueryViolations.getValue().equals(AppContext.getInstance().getAppType())) {
                                bangxuancheFragment = CommandRouter.instance.getBangxuancheFragment();
                                if (bangxuancheFragment != null) {
                                    tabTitles.add(item.name);
                                    tabIds.add(item.tid);
                                }
                            }
                            // Skips the general add below so the id "5" entry is never added
                            // twice.
                            continue;
                        }

                        tabTitles.add(item.name);
                        tabIds.add(item.tid);
                    }
                }
                // tabIds is complete at this point, so the adapter's page count and pages now
                // follow it.
                pagerAdapter.notifyDataSetChanged();
                // A lone tab hides the tab bar; two or more show it.
                if (tabTitles.size() > 1) {
                    tabsView.setVisibility(View.VISIBLE);
                } else {
                    tabsView.setVisibility(View.GONE);
                }
                // seriesPos is passed as the second argument, so a launch with "extra_series_pos"
                // set opens on that tab.
                tabsView.setTabs(tabTitles, seriesPos);
            }

            @Override
            public void onFailure(Call<ChannelListResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                List<String> tabTitles = new ArrayList<>();
                // On failure only the overview tab is offered, and it is passed 0 rather than
                // seriesPos.
                tabIds.add("0");
                tabTitles.add("综述");
                pagerAdapter.notifyDataSetChanged();

                tabsView.setVisibility(View.VISIBLE);
                tabsView.setTabs(tabTitles, 0);
            }
        });
    }

    /**
     * Moves the compare badge from the tapped view to the compare menu item, then refreshes the
     * badge count; nothing runs if the menu item's view cannot be found.
     */
    private void playCompareAnimation(int[] startLocation, int width, int height) {
        final View target = MenuItemViews.getItemView(compareMenuItem);
        if (target != null) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            // Starts from the horizontal centre and half a height above the source's y. Example:
            // location (100, 800) with width 60 and height 40 gives start (130, 780), using
            // integer division before the float conversion.
            float startX = startLocation[0] + width / 2;
            float endX = location[0];
            float startY = startLocation[1] - height / 2;
            float endY = location[1];
            ObjectAnimator animX = ObjectAnimator.ofFloat(
                    compareBadge, "translationX", startX, endX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(
                    compareBadge, "translationY", startY, endY);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animX, animY);

            // Both axes animate together over 500 ms, so the badge moves in a straight line to the
            // target.
            set.setDuration(500);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    compareBadge.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    compareBadge.setVisibility(View.INVISIBLE);
                    ToolbarMenus.setBadgeCount(compareMenuItem, menuHelper.getCompareCount());
                }
            });
            set.start();
        }
    }

    /**
     * Runs for every SeriesEvent posted while registered; types other than the three handled here
     * are ignored.
     */
    @Subscribe
    public void onEvent(SeriesEvent event) {
        if (event.type == 14100) {
            playCompareAnimation(event.location, event.width, event.height);
        } else if (event.type == 14200) {
            // Tab "3" is missing from tabIds, so the ask-price screen opens instead of a tab
            // switch.
            if (TextUtils.equals(event.tabId, "3") && !tabIds.contains(event.tabId)) {
                BaojiaContainerActivity.startSeriesAskPrice(this, seriesId, seriesName, "", extraInfo, refer);
            } else {
                // The index in tabIds is the pager position; if the id is absent, indexOf returns
                // -1.
                viewPager.setCurrentItem(tabIds.indexOf(event.tabId));
            }
        } else if (event.type == 14300) {
            // Stored only; a price page that already exists keeps the value it was created with.
            extraInfo = event.extraInfo;
        }
    }

    /**
     * Page count and page content come from tabIds, so notifyDataSetChanged must follow any change
     * to that list.
     */
    public class CarInfoPagerAdapter extends FragmentPagerAdapter {

        public CarInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment for the channel id at this position; an id not matched by any case
         * yields null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (tabIds.get(position)) {
                case "4":
                    EventTracker.track(CarInfoMainActivity.this, "604_chexi", "口碑");
                    fragment = KoubeiFragment.newInstance(seriesId, seriesName);
                    break;
                case "0":
                    // The overview page reads its extras from the Intent here; this sourceFlag is
                    // a local that shadows the field of the same name.
                    String pos = getIntent().getStringExtra("pos");
                    String sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
                    CarInfoParams carInfoParams = (CarInfoParams) getIntent()
                            .getSerializableExtra("referInfo");
                    fragment = OverviewFragment.newInstance(seriesId,
                            seriesName,
                            pos,
                            refer,
                            carInfoParams,
                            sourceFlag);
                    break;
                case "1":
                    fragment = PhotoFragment.newInstance(seriesId);
                    break;
                case "2":
                    EventTracker.track(CarInfoMainActivity.this, "604_chexi", "配置");
                    fragment = CarTypeListFragment.newInstance(seriesId, "");
                    break;
                case "3":
                    // extraInfo is passed for both string arguments, as of the time the page is
                    // created.
                    fragment = PriceFragment.newInstance(0, seriesId, seriesName, extraInfo, extraInfo);
                    break;
                // Uses the router's fragment with the series id and enter type 0 set as arguments,
                // or a new HelpChooseFragment without those arguments if none was stored.
                case "5":
                    if (bangxuancheFragment != null) {
                        Bundle args = new Bundle();
                        args.putInt("extra_enter_type", 0);
                        args.putString("extra_string_series_id", seriesId);
                        bangxuancheFragment.setArguments(args);
                    }
                    EventTracker.track(CarInfoMainActivity.this, "604_chexi", "帮选车");
                    if (bangxuancheFragment == null) {
                        bangxuancheFragment = HelpChooseFragment.newInstance();
                    }
                    fragment = bangxuancheFragment;
                    break;

                // Prefers the help-choose fragment from the courier client; without a client it
                // creates a HelpChooseFragment and also stores it in bangxuancheFragment.
                case "6":
                    if (courierClient != null) {
                        fragment = courierClient.getFragmentHelpChoose(seriesId);
                    } else {
                        bangxuancheFragment = HelpChooseFragment.newInstance();
                        fragment = bangxuancheFragment;
                    }
                    break;
            }
            return fragment;
        }

        /**
         * Keeps the default id, the position, which FragmentPagerAdapter uses to tag and find a
         * page's fragment.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            return tabIds.size();
        }

        /**
         * POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager
         * reinstantiates each page; FragmentPagerAdapter reattaches a fragment already tagged with
         * that item id rather than calling getItem again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }
    }

    /**
     * Refreshes the compare badge count when the screen returns, using the menu item created in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ToolbarMenus.setBadgeCount(compareMenuItem, menuHelper.getCompareCount());
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate, so no SeriesEvent reaches
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

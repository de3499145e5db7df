/*
 * Shows a looping carousel of ads in a pager with an icon indicator, filled from an AdDataAdapter
 * that setIds builds from the view's ids. When this view, registered as the adapter's data
 * listener, receives onAdsLoaded, it becomes visible, refreshes the inner BannerPagerAdapter and
 * reports the current page as displayed. The inner adapter reports Integer.MAX_VALUE pages when
 * more than one ad exists and finds each page's ad by stepping backward or forward from the
 * current page's cache entry. A posted task advances one page every 5000 ms; a touch-down cancels
 * it and a release or cancel reposts it with a delay based on the last page switch.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.support.clad.R;
import com.dratetia.support.clad.data.AdDataAdapter;
import com.dratetia.support.clad.data.listener.AdDataListener;
import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.clad.model.AdCacheEntry;
import com.dratetia.support.clad.model.AdPlaceholder;
import com.dratetia.libraries.clforum.widget.WrapContentViewPager;
import com.dratetia.support.util.log.Logger;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.List;

/**
 * 轮播广告 view
 *
 */
public class AdInfoBannerView extends AdBaseView implements AdDataListener {

    WrapContentViewPager bannerPager;
    InfiniteIconPageIndicator indicator;
    BannerPagerAdapter pagerAdapter;
    AdDataAdapter dataAdapter;
    /**
     * When true, initAdapter attaches the indicator to the pager right after installing a new
     * adapter.
     */
    boolean indicatorBound;
    ViewPager.SimpleOnPageChangeListener pageChangeListener;
    long lastLoadTime;
    /**
     * Set on every touch-down through onUserTouch; onTouchCancel compares it with
     * lastPageSwitchTime to choose the restart delay.
     */
    long lastTouchTime;
    /**
     * Set in onPageSelected, whether the page change came from the auto-scroll task or from the
     * user.
     */
    long lastPageSwitchTime;

    public AdInfoBannerView(Context context) {
        super(context);
        initView();
    }

    public AdInfoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the layout, installs the adapter, then the page listener and touch listener, and
     * hides the view until ads arrive.
     */
    void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_marquee_wrap_view, null);
        bannerPager = (WrapContentViewPager) view.findViewById(R.id.ad_marquee_viewpager);
        // Every animated page change, including each auto-scroll step, takes 800 ms.
        bannerPager.setViewPagerScrollSpeed(800);
        indicator = (InfiniteIconPageIndicator) view.findViewById(R.id.ad_marquee_indicator);
        addView(view);
        // Records the switch time and reports the ad now on screen; if the new position has no
        // cache entry yet, getAidAt returns null and that null aid is passed to the lookup.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AdInfoBannerView.this.lastPageSwitchTime = System.currentTimeMillis();
                if (pagerAdapter != null) {
                    String aid = pagerAdapter.getAidAt(position);
                    Ad ad = AdManager.getInstance().getAd(aid);
                    onAdDisplayed(ad);
                }
            }
        };

        initAdapter();
        bannerPager.addOnPageChangeListener(pageChangeListener);

        // set responsive image pager listener
        bannerPager.setTouchListener(new MyViewPager.TouchListener() {
            @Override
            public void onTouchDown() {
                onUserTouch();
            }

            @Override
            public void onTouchCancel() {
                // Restarts only with more than one ad. A touch 4000 ms or more after the last
                // switch resumes after 1000 ms; otherwise the rest of a 5000 ms cycle is waited
                // out, e.g. a touch 1500 ms after a switch gives 5000 - 1500 = 3500 ms. The gap is
                // measured to the touch-down, not to the release.
                if (getAdCount() > 1) {
                    if (lastTouchTime - lastPageSwitchTime >= 4000) {
                        startAutoScroll(1000);
                    } else {
                        startAutoScroll(5000 - (lastTouchTime - lastPageSwitchTime));
                    }
                }
            }

            @Override
            public void onTouchUp() {
                // A release is handled exactly like a cancel, so both restart the auto-scroll.
                onTouchCancel();
            }
        });

        setVisibility(GONE);
    }

    /**
     * Also called from BannerPagerAdapter.getCount when the ad count changes; shows the view only
     * once at least one ad exists.
     */
    @Override
    public void refreshAds() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (getAdCount() > 0 && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void startAutoScroll() {
        startAutoScroll(5000);
    }

    /**
     * For a single ad, dragging is disabled and nothing is posted. Otherwise any pending task is
     * removed before posting, so at most one auto-scroll task is queued. With zero ads isSingleAd
     * is false, so the task is still posted and hides the view when it runs.
     */
    void startAutoScroll(long delay) {
        if (isSingleAd()) { // ensure viewpager won't respond to user's drag
            bannerPager.setCanScroll(false);
        } else {
            bannerPager.setCanScroll(true);
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, delay);
        }
    }

    /**
     * Stops auto-scrolling for the duration of the touch and stamps the time that onTouchCancel
     * uses to compute the restart delay.
     */
    @Override
    public void onUserTouch() {
        super.onUserTouch();
        removeCallbacks(autoScrollTask);
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * After release the adapter is null, so the base class answers; otherwise the ad is looked up
     * by the aid cached for the pager's current item.
     */
    @Override
    public Ad getCurrentAd() {
        Ad ad;
        if (pagerAdapter == null || bannerPager == null) {
            ad = super.getCurrentAd();
        } else {
            int currPos = bannerPager.getCurrentItem();
            String aid = pagerAdapter.getAidAt(currPos);
            ad = AdManager.getInstance().getAd(aid);
        }

        return ad;
    }

    /**
     * The adapter field is nulled so that a later initAdapter builds a fresh adapter instead of
     * reusing the cleared one.
     */
    @Override
    public void release() {
        super.release();
        bannerPager.clearOnPageChangeListeners();
        bannerPager.removeAllViews();

        if (pagerAdapter != null) {
            pagerAdapter.clearCache();
        }
        pagerAdapter = null;
    }

    /**
     * Does nothing while an adapter exists, so repeated loads reuse the same adapter and its
     * caches.
     */
    void initAdapter() {
        if (pagerAdapter == null) {
            // This local shadows the field; the field is assigned inside setAdBannerVPagerAdapter.
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(getContext());
            setAdBannerVPagerAdapter(pagerAdapter);
            if (indicatorBound) {
                indicator.setViewPager(bannerPager);
            }
        }
    }

    /**
     * Registers this view as the adapter's data listener; a null argument throws
     * NullPointerException on the second line.
     */
    public void setDataAdapter(AdDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.setDataListener(this);
    }

    public AdDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void setAdBannerVPagerAdapter(BannerPagerAdapter pagerAdapter) {
        bannerPager.setAdapter(pagerAdapter);
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public int getAdCount() {
        // Counts are summed, e.g. 3 from the data adapter plus 2 from the base class gives 5.
        return dataAdapter != null ? dataAdapter.getCount() + super.getAdCount() : super.getAdCount();
    }

    /**
     * The ads argument is ignored; visibility and paging depend only on getAdCount.
     */
    @Override
    public void onAdsLoaded(List<Ad> ads) {
        if (getAdCount() > 0) {
            setVisibility(VISIBLE);
            initAdapter();
            // Not null here because initAdapter has just ensured an adapter exists.
            pagerAdapter.notifyDataSetChanged();

            lastLoadTime = System.currentTimeMillis();
            // Reports the current page as displayed, because ViewPager does not call onPageSelected
            // for the initial item.
            pageChangeListener.onPageSelected(bannerPager.getCurrentItem());
            onLoadSuccess();
        } else {
            setVisibility(GONE);
            onLoadEmpty();
        }
    }

    /**
     * True only when the data adapter contributes nothing and the base class supplies exactly one
     * ad; one ad from the data adapter with none from the base gives false.
     */
    public boolean isSingleAd() {
        return (dataAdapter != null ? dataAdapter.getCount() : 0) == 0 && getAdCount() == 1;
    }

    /**
     * The pages are rebuilt only when the count differs from the one the adapter recorded at its
     * last refresh; with more than one ad, auto-scroll is restarted with the 5000 ms delay.
     */
    @Override
    protected void onAdDataChanged() {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCachedCount() != getAdCount()) {
                pagerAdapter.notifyDataSetChanged();
            }
            if (getAdCount() > 1) {
                startAutoScroll();
            }
        }
    }

    /**
     * Each call replaces the data adapter with a new one and registers this view on it.
     */
    @Override
    public void setIds(String... ids) {
        super.setIds(ids);
        //再创建DataAdapter，内容依赖ids
        setDataAdapter(new AdDataAdapter(this.ids));
    }

    /**
     * Pages are virtual: adsByPosition maps a page position to the cache entry shown there, and
     * viewsByPosition maps it to the view created for a real ad. Both maps are filled by
     * instantiateItem, trimmed by destroyItem and reset by notifyDataSetChanged and clearCache.
     */
    public class BannerPagerAdapter extends PagerAdapter implements com.viewpagerindicator.InfiniteIconPagerAdapter {
        /**
         * Ad count seen at the last refresh; getCount compares it with the live count to detect
         * changes.
         */
        int adCount;
        /**
         * Computed as screenWidth * 11 / 64, e.g. 1080 px gives 185 after truncation.
         */
        int iconSize;
        int screenWidth;
        /**
         * Pager item at the last refresh; instantiateItem uses cachedAd only while the current
         * item still equals it.
         */
        int currentPage;
        /**
         * Cache entry of the current page kept across a refresh so instantiateItem still has an
         * anchor after the maps are cleared.
         */
        AdCacheEntry cachedAd;
        final int cacheSize = 4;
        int currentPosition;
        SparseArray<AdCacheEntry> adsByPosition = new SparseArray<>();
        SparseArray<View> viewsByPosition = new SparseArray<>();
        Context context;

        public BannerPagerAdapter(Context context) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            iconSize = (int) (screenWidth * 11.0f / 64.0f);
            this.context = context;
            // Taking the count now keeps the first getCount from treating the initial count as a
            // change.
            adCount = getAdCount();
        }

        public int getCachedCount() {
            return adCount;
        }

        @Override
        public void notifyDataSetChanged() {
            adCount = getAdCount();
            currentPage = bannerPager.getCurrentItem();
            Logger.debug("viewPage notifyDataSetChanged =" + currentPage);
            cachedAd = adsByPosition.get(currentPage); //预先缓存当前页的广告数据

            // If the current page's entry index still fits the new entries, e.g. index 2 with 5
            // entries, the current page gets entries[2].pre and the other positions keep their
            // entries; with only 2 entries both maps are cleared. View caches are dropped in every
            // case.
            if (dataAdapter != null && cachedAd != null && dataAdapter.getEntries() != null
                    && dataAdapter.getEntries().length > 0) {
                //新数据结构中也包含当前页的广告数据
                if (cachedAd.position < dataAdapter.getEntries().length) {
                    cachedAd = dataAdapter.getEntries()[cachedAd.position].pre;
                    adsByPosition.put(currentPage, cachedAd);
                } else {
                    adsByPosition.clear();
                }
                viewsByPosition.clear();
            } else {
                adsByPosition.clear();
                viewsByPosition.clear();
            }

            // Called last, after the maps are ready, because POSITION_NONE makes the pager
            // recreate every page during this call.
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * The anchor is always the entry of the current item, falling back to cachedAd when the
         * current item has not moved since the last refresh. Positions left of it take the
         * previous entry, while the current and later positions take the next one, and the
         * resulting entry is cached under the position. With no data adapter nothing is added and
         * null is returned.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            int currPos = bannerPager.getCurrentItem();

            View view = null;
            if (dataAdapter != null) {
                AdCacheEntry curr = adsByPosition.get(currPos);
                if (curr == null && cachedAd != null) {
                    if (currPos == currentPage) {
                        curr = cachedAd;
                    }
                }
                Ad ad;
                // 获取广告 AdCacheEntry
                if (position < currPos) {
                    Pair<AdCacheEntry, Ad> pair = dataAdapter.getPrevious(curr);
                    ad = pair.second;
                    adsByPosition.put(position, pair.first);
                } else {
                    Pair<AdCacheEntry, Ad> pair = dataAdapter.getNext(curr);
                    ad = pair.second;
                    adsByPosition.put(position, pair.first);
                }

                // Placeholder views come from the data adapter and are not stored in
                // viewsByPosition.
                if (ad instanceof AdPlaceholder) {
                    AdPlaceholder placeholder = (AdPlaceholder) ad;
                    view = dataAdapter.getView(placeholder.adapterPosition);
                } else {
                    view = createItemView(ad);
                    viewsByPosition.put(position, view);
                }
                container.addView(view);
                currentPosition = position;      //记录当前广告的位置
            }

            return view;
        }

        /**
         * The click handler looks the ad up again by zone id at click time rather than using the
         * bound ad; if the lookup returns null the click does nothing.
         */
        View createItemView(Ad ad) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_item, null);
            AdInfoView adInfoView = (AdInfoView) view.findViewById(R.id.img_wrapper_view);
            adInfoView.bindAd(ad);
            final String zoneId = String.valueOf(ad.getZoneid());

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ad ad = AdManager.getInstance().getAd(zoneId);
                    if (ad != null) {
                        onAdClicked(ad);
                        openAd(v, ad);
                    }
                }
            });
            return view;
        }

        /**
         * Returns null for positions that were never instantiated or have been destroyed.
         */
        public String getAidAt(int position) {
            AdCacheEntry adCacheEntry = adsByPosition.get(position);
            return adCacheEntry != null ? adsByPosition.get(position).aid : null;
        }

        /**
         * Removing both map entries keeps getAidAt from returning an aid for a page that is gone.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.debug("viewPage destroyItem=" + object.getClass().getSimpleName());
            container.removeView((View) object);
            adsByPosition.remove(position);
            viewsByPosition.remove(position);
        }

        /**
         * More than one ad gives Integer.MAX_VALUE pages, so scrolling forward effectively never
         * reaches an end; one ad gives 1 and none gives 0. Every call also checks for a count
         * change and refreshes if there is one.
         */
        @Override
        public int getCount() {
            int realCount = 0;
            int newD = getAdCount();
            // A count that changed since the last refresh triggers refreshAds, which calls
            // notifyDataSetChanged.
            if(adCount != newD) {
                Logger.debug("viewPage getCount= has change mAdCount: " + adCount + " new Count: " + newD);
                refreshAds();
            }
            if (newD > 1) {
                realCount = Integer.MAX_VALUE;
            } else if (newD == 1) {
                realCount = 1;
            }
            return realCount;
        }

        /**
         * Returning POSITION_NONE for every page makes each notifyDataSetChanged rebuild all
         * visible pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void clearCache() {
            adsByPosition.clear();
            viewsByPosition.clear();
        }

        @Override
        public int getIconResId(int position) {
            return R.drawable.clmsg_indicate_drawable;
        }

        /**
         * The actual number of ads, in contrast to the virtual count from getCount.
         */
        @Override
        public int getRealCount() {
            return getAdCount();
        }
    }

    /**
     * Advances one page, then reposts itself after 5000 ms while more than one ad remains. With
     * one ad the pages are rebuilt and the loop stops; with none, the empty listener is told and
     * the view is hidden.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Stops the loop when state is negative; the task does not post itself again in
            // that case.
            if (state < 0) {
                return;
            }

            scrollToNext();
            if (getAdCount() > 1) {
                postDelayed(this, 1000 * 5);
            } else {
                if (getAdCount() == 1) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    if (emptyListener != null) {
                        emptyListener.onEmpty();
                    }
                    setVisibility(GONE);
                }
            }
        }
    };

    /**
     * Does nothing unless the adapter reports more than one page, so a single ad never animates.
     */
    public void scrollToNext() {
        PagerAdapter adapter = bannerPager.getAdapter();
        int curIndex = bannerPager.getCurrentItem();
        if (adapter != null && adapter.getCount() > 1) {
            bannerPager.setCurrentItem(curIndex + 1, true);
        }
    }
}

/*
 * Shows ads as a paged banner with near-endless forward paging, auto-scrolling every five seconds
 * and pausing while the user touches it. The ads are the base view's own plus those from an
 * AdDataAdapter. BannerPagerAdapter builds each page by stepping backward or forward through that
 * data from the current page's entry, and it caches the entry and view for each page position.
 * Every page selection reports the shown ad through onAdDisplayed. The view starts GONE and is
 * shown once refreshAds or onAdsLoaded finds at least one ad; release clears listeners and caches
 * and drops the adapter.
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
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.dratetia.support.clad.R;
import com.dratetia.support.clad.data.AdDataAdapter;
import com.dratetia.support.clad.data.listener.AdDataListener;
import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.clad.model.AdCacheEntry;
import com.dratetia.support.clad.model.AdPlaceholder;
import com.dratetia.support.util.log.Logger;
import com.dratetia.support.imageloader.DiskCacheStrategy;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.List;

public class AdBannerView extends AdBaseView implements AdDataListener {
    MyViewPager viewPager;
    InfiniteIconPageIndicator indicator;
    BannerPagerAdapter adapter;
    AdDataAdapter dataAdapter;
    ViewPager.SimpleOnPageChangeListener pageChangeListener;
    long lastUpdateTime;
    /**
     * Time of the latest touch down; onTouchUp compares it with lastSelectTime to choose the
     * resume delay.
     */
    long lastTouchTime;
    /**
     * ensureAdapter attaches the page indicator only while this is true.
     */
    boolean useIndicator;
    /**
     * Time of the latest page selection, set in onPageSelected.
     */
    long lastSelectTime;

    public AdBannerView(Context context) {
        super(context);
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    void initView() {
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // container is then added to this view.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_marquee_view,
                null);
        viewPager = (MyViewPager) container.findViewById(R.id.ad_marquee_viewpager);
        viewPager.setViewPagerScrollSpeed(800);

        indicator = (InfiniteIconPageIndicator) container.findViewById(R.id.ad_marquee_indicator);
        addView(container);

        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lastSelectTime = System.currentTimeMillis();
                if (adapter != null) {
                    String adId = adapter.getAdIdAt(position);
                    Ad ad = AdManager.getInstance().getAd(adId);
                    onAdDisplayed(ad);
                }

            }
        };

        ensureAdapter();

        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setTouchListener(new MyViewPager.TouchListener() {
            @Override
            public void onTouchDown() {
                onUserTouch();
            }

            @Override
            public void onTouchUp() {
                // Auto-scroll resumes only when there is more than one ad. A touch made 4 s or
                // more after the last selection resumes after 1 s; otherwise the rest of the 5 s
                // cycle is waited out. For example, a touch 1.5 s after the selection gives 5000 -
                // 1500 = 3500 ms.
                if (getAdCount() > 1) {
                    if (lastTouchTime - lastSelectTime >= 4 * 1000) {
                        scheduleScroll(1 * 1000);
                    } else {
                        scheduleScroll(5 * 1000 - (lastTouchTime - lastSelectTime));
                    }
                }
            }

            @Override
            public void onTouchCancel() {
                // A cancelled touch is handled like a release, so auto-scroll still resumes.
                onTouchUp();
            }
        });

        // Hidden until loaded ads make it visible.
        setVisibility(GONE);
    }

    @Override
    public void refreshAds() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getAdCount() > 0) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void startAutoScroll() {
        scheduleScroll(5 * 1000);
    }

    /**
     * With a single local ad, swiping is disabled and nothing is posted. Otherwise any pending
     * scroll is removed before posting, so only one autoScrollTask is queued at a time.
     */
    void scheduleScroll(long delay) {
        if (isSingleLocalAd()) {
            viewPager.setCanScroll(false);
        } else {
            viewPager.setCanScroll(true);
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, delay);
        }
    }

    @Override
    public void onUserTouch() {
        super.onUserTouch();
        // Stops the pending scroll so the touched page stays put until onTouchUp reschedules.
        removeCallbacks(autoScrollTask);
        lastTouchTime = System.currentTimeMillis();
    }

    @Override
    public Ad getCurrentAd() {
        int index = 0;
        Ad current;
        if (adapter != null && viewPager != null) {
            index = viewPager.getCurrentItem();
            String adId = adapter.getAdIdAt(index);
            current = AdManager.getInstance().getAd(adId);
        } else {
            current = super.getCurrentAd();
        }
        return current;
    }

    @Override
    public void release() {
        super.release();
        // Removing the page listener stops onAdDisplayed reports after release; a null adapter
        // turns refreshAds and onAdDataChanged into no-ops.
        viewPager.clearOnPageChangeListeners();
        viewPager.removeAllViews();
        if (adapter != null) {
            adapter.clearCache();
        }
        adapter = null;
    }

    /**
     * Acts only while state is non-negative. With more than one ad it reposts itself every 5 s.
     * With exactly one ad it rebuilds the pages and stops. With none it notifies emptyListener and
     * hides the banner.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (state >= 0) {
                scrollToNext();
                if (getAdCount() > 1) {
                    postDelayed(this, 5 * 1000);
                } else {
                    if (getAdCount() == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // 广告数量为0的情况下， 重新播放逻辑需要考虑
                        if (emptyListener != null) {
                            emptyListener.onEmpty();
                        }
                        setVisibility(GONE);
                    }

                }
            }
        }
    };

    /**
     * The adapter is created only once; its constructor takes a snapshot of the ad count at that
     * moment.
     */
    void ensureAdapter() {
        if (adapter == null) {
            setAdBannerVPagerAdapter(new BannerPagerAdapter(getContext()));
            if (useIndicator) {
                indicator.setViewPager(viewPager);
            }
        }
    }

    /**
     * Registers this view as the data listener, so results arrive in onAdsLoaded; the argument
     * must not be null.
     */
    public void setDataAdapter(AdDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        this.dataAdapter.setDataListener(this);
    }

    public AdDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void setAdBannerVPagerAdapter(BannerPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public int getAdCount() {
        if (dataAdapter == null) {
            return super.getAdCount();
        } else {
            return super.getAdCount() + dataAdapter.getCount();
        }
    }

    @Override
    public void onAdsLoaded(List<Ad> ads) {
        if (getAdCount() > 0) {
            setVisibility(VISIBLE);
            ensureAdapter();
            adapter.notifyDataSetChanged();
            lastUpdateTime = System.currentTimeMillis();
            // The current page is reported as shown by hand because a data refresh does not fire
            // onPageSelected.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            onLoadSuccess();
        } else {
            setVisibility(GONE);
            onLoadEmpty();
        }
    }

    /**
     * True only when the data adapter adds nothing and the total is exactly one. For example,
     * remote 0 and total 1 gives true, while remote 1 and total 1 gives false.
     */
    public boolean isSingleLocalAd() {
        int remoteCount = 0;
        if (dataAdapter != null) {
            remoteCount = dataAdapter.getCount();
        }
        return remoteCount == 0 && getAdCount() == 1;
    }

    @Override
    protected void onAdDataChanged() {
        if (adapter != null) {
            updatePageContent();
            if (adapter.getCachedAdCount() != getAdCount()) {
                adapter.notifyDataSetChanged();
            }
            if (getAdCount() > 1) {
                // 广告数据有变化且重新开启自动滚动
                startAutoScroll();
            }
        }
    }

    /**
     * For a single local ad, this compares the image URL stored in the page view's tag with the
     * current ad's URL. When they differ, it loads the new image into the flipper's hidden
     * ImageView; AdImageTarget flips that view in with fades once it is loaded. The current page
     * is then reported as displayed in every case.
     */
    void updatePageContent() {
        int pos = viewPager.getCurrentItem();
        if (isSingleLocalAd() && adapter != null) {
            View v = adapter.getViewAt(pos);
            Ad current = getCurrentAd();
            if (v != null && current != null) {
                // A missing tag is read as an empty string so that equals has a non-null receiver.
                String url = (String) (v.getTag() == null ? "" : v.getTag());
                if (!url.equals(current.getImgURL())) {
                    v.setTag(current.getImgURL());
                    View pv = v.findViewById(R.id.view_flipper);
                    if (pv != null && pv instanceof ViewFlipper) {
                        ViewFlipper flipper = (ViewFlipper) pv;
                        View show = flipper.getCurrentView();
                        flipper.setOutAnimation(getContext(), R.anim.clmsg_fade_out);
                        flipper.setInAnimation(getContext(), R.anim.clmsg_fade_in);
                        ImageView target;
                        // The target is whichever ImageView is not currently showing.
                        if (show.getId() == R.id.show_iv) {
                            target = (ImageView) flipper.findViewById(R.id.fade_iv);
                        } else {
                            target = (ImageView) findViewById(R.id.show_iv);
                        }
                        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                                .url(current.getImgURL()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into
                                        (new AdImageTarget(target, flipper)).build();
                        ImageLoader.displayImage(getContext(), request);
                    }
                }
            }
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(pos);
        }
    }

    @Override
    public void setIds(String... ids) {
        super.setIds(ids);
        setDataAdapter(new AdDataAdapter(this.ids));
    }

    public void scrollToNext() {
        // With more than one ad the pager count is Integer.MAX_VALUE, so current + 1 keeps moving
        // forward; with 0 or 1 page nothing happens.
        PagerAdapter adapter = viewPager.getAdapter();
        int current = viewPager.getCurrentItem();
        if (adapter != null && adapter.getCount() > 1) {
            viewPager.setCurrentItem(current + 1, true);
        }
    }

    /**
     * Serves a virtual, effectively endless list of pages and resolves each one lazily through the
     * data adapter. adCache maps a page position to the data entry it was built from, and
     * viewCache maps it to the view built for a regular ad.
     */
    public class BannerPagerAdapter extends PagerAdapter implements com.viewpagerindicator.InfiniteIconPagerAdapter {
        Context context;
        int currentPosition;
        final int cacheSize = 4;
        /**
         * Ad count at the last rebuild; getCount compares it with the live count to detect
         * changes.
         */
        int cachedAdCount;
        int iconSize;
        int screenWidth;
        SparseArray<AdCacheEntry> adCache = new SparseArray<>();
        SparseArray<View> viewCache = new SparseArray<>();
        /**
         * The current page's entry, kept outside adCache because destroyItem removes positions
         * during a rebuild; instantiateItem falls back to it for lastPosition.
         */
        AdCacheEntry cachedAd;
        int lastPosition;

        public BannerPagerAdapter(Context context) {
            this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Icon size is 11/64 of the screen width; for example, 1080 px gives 1080 * 11 / 64 =
            // 185.625, truncated to 185.
            this.iconSize = (int) (this.screenWidth * 11f / 64f);
            this.context = context;
            cachedAdCount = getAdCount();
        }

        public int getCachedAdCount() {
            return cachedAdCount;
        }

        @Override
        public void notifyDataSetChanged() {
            cachedAdCount = getAdCount();
            lastPosition = viewPager.getCurrentItem();
            Logger.debug("viewPage notifyDataSetChanged =" + lastPosition);
            cachedAd = adCache.get(lastPosition);
            if (dataAdapter != null && cachedAd != null && dataAdapter.getEntries() != null && dataAdapter
                    .getEntries().length > 0) {
                if (cachedAd.position < dataAdapter.getEntries().length) {
                    cachedAd = dataAdapter.getEntries()[cachedAd.position].pre;
                    adCache.put(lastPosition, cachedAd);
                } else {
                    adCache.clear();
                }
                viewCache.clear();
            } else {
                adCache.clear();
                viewCache.clear();
            }
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Ad ad;
            View v = null;
            int pos = viewPager.getCurrentItem();
            if (dataAdapter != null) {
                AdCacheEntry cached = adCache.get(pos);
                // Used after destroyItem has removed the current position during a rebuild.
                if (cached == null && cachedAd != null && pos == lastPosition) {
                    cached = cachedAd;
                }
                if (position < pos) {
                    Pair<AdCacheEntry, Ad>
                            pair = dataAdapter.getPrevious(cached);
                    ad = pair.second;
                    adCache.put(position, pair.first);
                } else {
                    Pair<AdCacheEntry, Ad>
                            pair = dataAdapter.getNext(cached);
                    ad = pair.second;
                    adCache.put(position, pair.first);
                }
                if (ad instanceof AdPlaceholder) {
                    AdPlaceholder placeholder = (AdPlaceholder) ad;
                    v = dataAdapter.getView(placeholder.adapterPosition);
                } else {
                    v = createAdView(ad);
                    viewCache.put(position, v);
                }
                container.addView(v);
                currentPosition = position;
            }
            return v;
        }

        View createAdView(Ad ad) {
            // The zone id is captured now, and the click looks the ad up again by that id, so the
            // click acts on the manager's current ad.
            final String zoneId = String.valueOf(ad.getZoneid());
            View view = LayoutInflater.from(getContext()).inflate(R.layout
                    .clmsg_item_fade, null);
            ViewFlipper flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
            // The flipper is advanced once, and the image loads into whichever child is then
            // showing.
            flipper.showNext();
            ImageView iv = (ImageView) flipper.getCurrentView();
            AdImgWrapperView adv = (AdImgWrapperView) view.findViewById(R.id.img_wrapper_view);
            // Flags 3 set both bits, so the source text and the supplier logo are both considered.
            adv.bindSource(ad, 3);
            ImageRequest request = new ImageRequest.ImageRequestBuilder()
                    .url(ad.getImgURL()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv).build();
            ImageLoader.displayImage(getContext(), request);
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
            // updatePageContent compares this tag with the current ad's image URL.
            view.setTag(ad.getImgURL());
            return view;
        }


        public String getAdIdAt(int i) {
            // Returns null when no entry is cached at that position.
            String id = null;
            if (adCache.get(i) != null) {
                id = adCache.get(i).aid;
            }
            return id;
        }

        public View getViewAt(int pos) {
            return viewCache.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.debug("viewPage destroyItem=" + object.getClass().getSimpleName());
            container.removeView((View) object);
            // Both caches lose this position, so a page recreated here resolves its entry again.
            adCache.remove(position);
            viewCache.remove(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            int realAdCount = getAdCount();
            if (cachedAdCount != realAdCount) {
                Logger.debug("viewPage getCount= has change mAdCount: " + cachedAdCount + " new Count: "
                        + realAdCount);
                refreshAds();
            }
            if (realAdCount > 1) {
                count = Integer.MAX_VALUE;
            } else if (realAdCount == 1) {
                count = 1;
            }
            return count;
        }


        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, so each data-set change rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.clmsg_indicate_drawable;
        }

        @Override
        public int getRealCount() {
            return getAdCount();
        }

        public void clearCache() {
            adCache.clear();
            viewCache.clear();
        }
    }

    /**
     * Sets the loaded drawable and then advances the flipper so the new image fades in.
     */
    static class AdImageTarget extends ImageViewTarget<GlideDrawable> {
        ViewFlipper flipper;

        public AdImageTarget(ImageView view, ViewFlipper f) {
            super(view);
            this.flipper = f;
        }

        @Override
        protected void setResource(GlideDrawable drawable) {
            view.setImageDrawable(drawable);
            if (flipper != null) {
                flipper.showNext();
            }
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            // Integer.MIN_VALUE for both sides is Glide's original-size value, so loading does not
            // wait for layout.
            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

}

/*
 * Callers must call setIds before start, because start does nothing without zones. After that,
 * start and stop bracket the view's life: stopping halts the refresh loop and makes late ad
 * answers be ignored. Subclasses supply the actual display through hook methods that are empty
 * here.
 */
package com.dratetia.support.clad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.support.clad.data.listener.AdDataListener;
import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What every ad view shares: its zones, loading their ads from the ad manager (the first answer
 * goes to onAdsLoaded, later ones to onAdDataChanged), a height as a share of the width, the
 * started state (negative once stopped), a refresh task run every 200 ms while shown, and where
 * a click leads: an app scheme through the courier, else the link in a viewer.
 */
public abstract class AdBaseView extends FrameLayout implements AdDataListener {
    static final int REFRESH_INTERVAL = 200;

    protected String[] ids;
    protected String request;
    /**
     * Stays -1 until start. Any negative value means stopped, and the checks use < 0 or >= 0.
     */
    protected int state = -1;
    protected EmptyListener emptyListener;
    private float scale;
    /**
     * Set by the first answer and never reset, so answers after a restart go to onAdDataChanged.
     */
    private boolean loaded;
    private Ad displayedAd;
    private AdRunnable refreshTask;

    public AdBaseView(Context context) {
        super(context);
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIds(String... ids) {
        this.ids = ids;
    }

    /** Height as a share of the width; 0 keeps the layout's height. */
    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale > 0) {
            // Example: width 1080 and scale 0.3125 give 337.5, truncated to 337. EXACTLY makes the
            // frame take that height whatever the parent allowed.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void start() {
        if (ids == null) {
            return;
        }
        state = 0;
        requestAds(createRequest(TextUtils.join(",", ids)), false, 0);
        onShow();
        if (refreshTask == null) {
            refreshTask = createRunnable();
        }
        if (refreshTask != null) {
            // Removing any pending loop first keeps a second start from running two loops.
            removeCallbacks(refreshLoop);
            postDelayed(refreshLoop, REFRESH_INTERVAL);
        }
    }

    public void stop() {
        // A negative state also stops refreshLoop from reposting and makes answers still in flight
        // be ignored.
        state = -1;
        removeCallbacks(refreshLoop);
        onHide();
    }

    public void destroy() {
        stop();
        release();
    }

    public void release() {
        removeCallbacks(refreshLoop);
    }

    /** The zones of a request, blanks dropped. */
    protected String createRequest(String zoneIds) {
        List<String> zones = new ArrayList<>();
        // Example: " 3, ,5" becomes "3,5".
        for (String id : zoneIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                zones.add(id.trim());
            }
        }
        return TextUtils.join(",", zones);
    }

    /** Asks for the ads of the zones (comma separated) after delay ms; force skips the held ones. */
    public void requestAds(final String zoneIds, final boolean force, int delay) {
        request = zoneIds;
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // The manager answers this inner listener, not the view. It filters by state and
                // by first load before reaching the view's own methods.
                AdManager.getInstance().requestAds(zoneIds.split(","), force, new AdDataListener() {
                    @Override
                    public void onAdsLoaded(List<Ad> ads) {
                        // Answers that arrive after stop are dropped.
                        if (state < 0) {
                            return;
                        }
                        if (loaded) {
                            onAdDataChanged();
                        } else {
                            loaded = true;
                            AdBaseView.this.onAdsLoaded(ads);
                        }
                    }
                });
            }
        };
        // With no delay the request runs at once on the calling thread. The manager may answer
        // within this call when it already holds every zone.
        if (delay > 0) {
            postDelayed(send, delay);
        } else {
            send.run();
        }
    }

    @Override
    public void onAdsLoaded(List<Ad> ads) {
        // Counts only the view's own ads, so zones filled only by suppliers hide the view.
        if (getAdCount() > 0) {
            setVisibility(VISIBLE);
            // The first ad of the answer becomes getCurrentAd's value.
            onAdDisplayed(ads.get(0));
            onLoadSuccess();
        } else {
            setVisibility(GONE);
            onLoadEmpty();
        }
    }

    /** The ads of the zones changed after the first load. */
    protected void onAdDataChanged() {
        refreshAds();
    }

    public void refreshAds() {
    }

    protected void onLoadSuccess() {
        // Scrolling starts only when there are two or more own ads to switch between.
        if (getAdCount() > 1) {
            startAutoScroll();
        }
    }

    protected void onLoadEmpty() {
        if (emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    public void startAutoScroll() {
    }

    public void onUserTouch() {
    }

    /** The view's own ads: those of its zones that no outside supplier fills. */
    public int getAdCount() {
        int count = 0;
        for (Ad ad : AdManager.getInstance().getAds(ids)) {
            if (ad.getSupplierAdvert() == null) {
                count++;
            }
        }
        return count;
    }

    public Ad getCurrentAd() {
        return displayedAd;
    }

    protected void onAdDisplayed(Ad ad) {
        // A null ad leaves the last displayed ad in place.
        if (ad != null) {
            displayedAd = ad;
        }
    }

    protected void onAdClicked(Ad ad) {
        // Only reports the click; opening the link is left to openAd.
        AdManager.getInstance().reportClick(ad);
    }

    /** Opens the ad's link: an app scheme through the courier, anything else in a viewer. */
    protected void openAd(View v, Ad ad) {
        if (TextUtils.isEmpty(ad.getUrl())) {
            return;
        }
        Uri uri = Uri.parse(ad.getUrl());
        // openUri returning false means the courier did not take the scheme, so the system opens
        // it instead.
        if (!CourierManager.getInstance().openUri(v.getContext(), uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
            if (!(v.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            v.getContext().startActivity(intent);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public boolean isShowing() {
        // isShown also needs every ancestor to be visible and the view to be attached to a window.
        return state >= 0 && isShown();
    }

    /**
     * Subclasses can narrow when the refresh task runs. By default it runs whenever the view is
     * showing.
     */
    public boolean canRefresh() {
        return isShowing();
    }

    /** The task run every 200 ms while the view may refresh; none by default. */
    public AdRunnable createRunnable() {
        return null;
    }

    private final Runnable refreshLoop = new Runnable() {
        @Override
        public void run() {
            // The loop keeps reposting while started, even when the view is hidden, so refreshing
            // resumes once it shows again. It ends when state turns negative.
            if (state >= 0) {
                if (canRefresh()) {
                    refreshTask.run();
                }
                postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Marker type for the task that createRunnable returns; it adds nothing to Runnable.
     */
    public abstract static class AdRunnable implements Runnable {
    }

    /**
     * Told when, after the first load, the zones hold none of the view's own ads.
     */
    public interface EmptyListener {
        void onEmpty();
    }
}

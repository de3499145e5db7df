/*
 * Does no drawing of its own: it stays hidden, asks for ads by id and passes readiness and load
 * results to a CustomViewListener so the host can render them. An optional RefreshChecker
 * overrides the base view's refresh decision.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.clad.model.Ad;

import java.util.List;

public class AdCustomView extends AdBaseView {

    public AdCustomView(Context context) {
        super(context);
        init();
    }

    public AdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        setVisibility(GONE);
    }

    public void loadAds(String id) {
        // Requests ads for one id through the base view's requestAds.
        requestAds(id, true, 0);
    }

    @Override
    public void setIds(String... ids) {
        if (customViewListener != null) {
            // The listener hears that the view is ready before the base view stores the ids.
            customViewListener.onViewReady(this);
        }
        super.setIds(ids);
    }

    @Override
    public void onAdsLoaded(List<Ad> ads) {
        super.onAdsLoaded(ads);
        if (customViewListener != null) {
            customViewListener.onAdsLoaded(ads);
        }

    }

    @Override
    public Ad getCurrentAd() {
        List<Ad> ads = AdManager.getInstance().getAds(ids);
        if (ads != null && ads.size() > 0) {
            return ads.get(0);
        }
        return null;
    }

    RefreshChecker refreshChecker;

    @Override
    public boolean canRefresh() {
        if (refreshChecker != null) {
            return refreshChecker.canRefresh();
        }
        return super.canRefresh();
    }

    public void setCustomViewListener(CustomViewListener customViewListener) {
        this.customViewListener = customViewListener;
    }

    public void setRefreshListener(RefreshChecker refreshChecker) {
        this.refreshChecker = refreshChecker;
    }

    CustomViewListener customViewListener;

    public static interface RefreshChecker {
        public boolean canRefresh();
    }

    public static interface CustomViewListener {
        public void onViewReady(AdCustomView view);

        public void onAdsLoaded(List<Ad> ads);
    }
}

/*
 * Builds and caches a circular list of AdCacheEntry nodes, one per held ad of the zones, and
 * rebuilds it whenever AdManager's version moves. getNext and getPrevious walk that ring and pair
 * each entry with its ad, swapping supplier ads for AdPlaceholder objects. getView then draws
 * those placeholders' pages by their index.
 */
package com.dratetia.support.clad.data;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.dratetia.support.clad.data.listener.AdDataListener;
import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.clad.model.AdCacheEntry;
import com.dratetia.support.clad.model.AdPlaceholder;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring of ads a banner pages through, built from the ad manager's ads of the zones (rebuilt
 * when those change). Ads an outside supplier fills stand in the ring as placeholders whose page
 * is this adapter's view; the count is of those.
 */
public class AdDataAdapter {
    private final String[] ids;
    private AdDataListener dataListener;
    private AdCacheEntry[] entries;
    private final List<Ad> supplierAds = new ArrayList<>();
    /**
     * -1 forces a build on the first call, since the manager's version starts at 0 and only grows.
     */
    private int version = -1;

    public AdDataAdapter(String[] ids) {
        this.ids = ids;
    }

    public void setDataListener(AdDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public AdCacheEntry[] getEntries() {
        if (version != AdManager.getInstance().getVersion()) {
            version = AdManager.getInstance().getVersion();
            List<Ad> ads = AdManager.getInstance().getAds(ids);
            supplierAds.clear();
            entries = new AdCacheEntry[ads.size()];
            for (int i = 0; i < ads.size(); i++) {
                // The entry keeps the zone id, not the ad, so pair reads the manager's current ad
                // for that zone.
                entries[i] = new AdCacheEntry(String.valueOf(ads.get(i).getZoneid()), i);
                if (ads.get(i).getSupplierAdvert() != null) {
                    supplierAds.add(ads.get(i));
                }
                if (i > 0) {
                    entries[i].pre = entries[i - 1];
                    entries[i - 1].next = entries[i];
                }
            }
            // Closes the ring: with 3 ads, 0.pre is 2 and 2.next is 0. A single ad is its own pre
            // and next.
            if (entries.length > 0) {
                entries[0].pre = entries[entries.length - 1];
                entries[entries.length - 1].next = entries[0];
            }
        }
        return entries;
    }

    public int getCount() {
        getEntries();
        return supplierAds.size();
    }

    /** The entry after current (the first when current is null) and its ad. */
    public Pair<AdCacheEntry, Ad> getNext(AdCacheEntry current) {
        AdCacheEntry[] all = getEntries();
        // A null current starts at the first entry. So does a position past the rebuilt array,
        // which is left over from an older, longer ring.
        return pair(current == null || current.position >= all.length ? all[0] : all[current.position].next);
    }

    public Pair<AdCacheEntry, Ad> getPrevious(AdCacheEntry current) {
        AdCacheEntry[] all = getEntries();
        return pair(current == null || current.position >= all.length ? all[all.length - 1] : all[current.position].pre);
    }

    private Pair<AdCacheEntry, Ad> pair(AdCacheEntry entry) {
        Ad ad = AdManager.getInstance().getAd(entry.aid);
        // Ad has no equals of its own, so this matches the same object. Example: a ring [A, S1, B,
        // S2], where the S ads come from suppliers, gives supplierAds [S1, S2], and entry 3
        // becomes AdPlaceholder(1).
        if (supplierAds.contains(ad)) {
            ad = new AdPlaceholder(supplierAds.indexOf(ad));
        }
        return new Pair<>(entry, ad);
    }

    /** The page of a supplier's ad: its picture. */
    public View getView(int adapterPosition) {
        ImageView view = new ImageView(CourierManager.getInstance().getContext());
        // The picture fills the page and is cropped to fit it.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImage(view.getContext(), new ImageRequest.ImageRequestBuilder()
                .url(supplierAds.get(adapterPosition).getImgURL()).into(view).build());
        return view;
    }
}

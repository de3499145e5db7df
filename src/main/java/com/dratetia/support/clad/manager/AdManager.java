/*
 * Process-wide store of each zone's ad, keyed by zone id as a string. requestAds answers from the
 * store when every zone already has an ad; otherwise it fetches all the zones at once, replaces
 * their entries and bumps version. AdDataAdapter compares that version to know when to rebuild.
 * The listener is always answered, even on failure, with whatever is held after the call.
 */
package com.dratetia.support.clad.manager;

import android.text.TextUtils;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.support.clad.api.AdApi;
import com.dratetia.support.clad.data.listener.AdDataListener;
import com.dratetia.support.clad.model.Ad;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Holds the ads of each zone as the server last gave them, asks the server for more, and reports clicks. */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    /**
     * Maps a zone id (String.valueOf of the ad's zoneid) to its latest ad, one ad per zone.
     */
    private final Map<String, Ad> ads = new HashMap<>();
    /** Goes up whenever the held ads change, so views built from them know to rebuild. */
    private int version;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public Ad getAd(String zoneId) {
        return zoneId == null ? null : ads.get(zoneId);
    }

    /** The held ads of these zones, in the zones' order. */
    public List<Ad> getAds(String[] zoneIds) {
        // Zones without a held ad are skipped, so the list can be shorter than zoneIds. A null
        // zoneIds gives an empty list.
        List<Ad> list = new ArrayList<>();
        if (zoneIds != null) {
            for (String id : zoneIds) {
                if (ads.containsKey(id)) {
                    list.add(ads.get(id));
                }
            }
        }
        return list;
    }

    public int getVersion() {
        return version;
    }

    /** Forgets the held ads, as the app exits. */
    public void clear() {
        ads.clear();
        version++;
    }

    /** Hands the zones' ads to the listener: the held ones unless force or some zone has none yet. */
    public void requestAds(final String[] zoneIds, boolean force, final AdDataListener listener) {
        // Example: zones {"3","5"} with only zone 3 held gives 1 ad of 2, so the server is asked.
        if (!force && getAds(zoneIds).size() == zoneIds.length) {
            listener.onAdsLoaded(getAds(zoneIds));
            return;
        }
        ServiceLocator.get(AdApi.class).getAds(TextUtils.join(",", zoneIds)).enqueue(new Callback<ApiResponse<List<Ad>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Ad>>> call, Response<ApiResponse<List<Ad>>> response) {
                ApiResponse<List<Ad>> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    // Every requested zone is dropped first, so a zone the server no longer
                    // returns loses its old ad.
                    for (String id : zoneIds) {
                        ads.remove(id);
                    }
                    for (Ad ad : body.getData()) {
                        ads.put(String.valueOf(ad.getZoneid()), ad);
                    }
                    // Raised only on a successful answer, even when the ads are the same as
                    // before.
                    version++;
                }
                listener.onAdsLoaded(getAds(zoneIds));
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Ad>>> call, Throwable t) {
                // A network failure still answers, with the held ads, so callers are not left
                // waiting.
                listener.onAdsLoaded(getAds(zoneIds));
            }
        });
    }

    /** Tells the server the ad was clicked; nothing waits for the answer. */
    public void reportClick(Ad ad) {
        ServiceLocator.get(AdApi.class).click(ad.getZoneid()).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
            }
        });
    }
}

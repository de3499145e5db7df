/*
 * Callback through which the ad manager delivers the ads of the requested zones.
 */
package com.dratetia.support.clad.data.listener;

import com.dratetia.support.clad.model.Ad;

import java.util.List;

/** Told the ads of its zones once the ad manager has them. */
public interface AdDataListener {
    void onAdsLoaded(List<Ad> ads);
}

/*
 * Node of the doubly linked ring that AdDataAdapter builds. aid is the zone id the adapter uses to
 * look up the ad.
 */
package com.dratetia.support.clad.model;

/** One place in a banner's ring of ads: the ad's zone id, its index in the ring and its neighbours. */
public class AdCacheEntry {
    public final String aid;
    public final int position;
    public AdCacheEntry pre;
    public AdCacheEntry next;

    public AdCacheEntry(String aid, int position) {
        this.aid = aid;
        this.position = position;
    }
}

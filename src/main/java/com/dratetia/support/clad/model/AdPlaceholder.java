/*
 * An empty Ad carrying only an index into AdDataAdapter's supplier list, which getView uses to
 * build the page.
 */
package com.dratetia.support.clad.model;

/** Stands in a banner for an ad an outside supplier fills: its page comes from the data adapter's view at adapterPosition. */
public class AdPlaceholder extends Ad {
    public final int adapterPosition;

    public AdPlaceholder(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}

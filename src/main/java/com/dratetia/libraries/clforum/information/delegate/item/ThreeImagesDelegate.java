/*
 * Passes imageCount 3, like the multi-image row. Slots without a picture stay hidden.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.content.Context;

/** A feed row with three pictures. */
public class ThreeImagesDelegate extends DefaultDelegate {

    public ThreeImagesDelegate(Context context, ItemEventListener listener, String keyword) {
        super(listener, keyword, 3);
    }
}

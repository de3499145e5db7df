/*
 * Passes imageCount 3, so up to the first three pictures show. Slots without a picture stay
 * hidden.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.content.Context;

/** A feed row with up to three pictures. */
public class MultiImageDelegate extends DefaultDelegate {

    public MultiImageDelegate(Context context, ItemEventListener listener, String keyword) {
        super(listener, keyword, 3);
    }
}

/*
 * Passes imageCount 1 to DefaultDelegate, so only the item's first picture is shown.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.content.Context;

/** A feed row with one large picture. */
public class LargeImageDelegate extends DefaultDelegate {

    public LargeImageDelegate(Context context, ItemEventListener listener, String keyword) {
        super(listener, keyword, 1);
    }
}

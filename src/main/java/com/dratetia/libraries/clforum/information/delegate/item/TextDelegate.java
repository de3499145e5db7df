/*
 * Passes imageCount 0, so every picture slot of the shared layout stays hidden.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.content.Context;

/** A feed row with title only. */
public class TextDelegate extends DefaultDelegate {

    public TextDelegate(Context context, ItemEventListener listener, String keyword) {
        super(listener, keyword, 0);
    }
}

/*
 * Passes imageCount 1, so the item's first picture fills the one slot that is shown.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.content.Context;

/** A feed row with the video's poster. */
public class VideoDelegate extends DefaultDelegate {

    public VideoDelegate(Context context, ItemEventListener listener, String keyword) {
        super(listener, keyword, 1);
    }
}

/*
 * Adds nothing to AlbumListAdapter; it only gives the feedback picker its own adapter type over
 * the forum's album list.
 */
package com.dratetia.module.feedback.adapter;

import android.content.Context;

import com.dratetia.libraries.clforum.adapter.AlbumListAdapter;

/** The albums for the feedback photo picker: the forum's album list. */
public class BucketAdapter extends AlbumListAdapter {

    public BucketAdapter(Context context) {
        super(context);
    }
}

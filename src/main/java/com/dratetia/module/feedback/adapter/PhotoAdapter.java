/*
 * Overrides only where the selection lives. SelectedPhotos.paths is a static field, so every
 * PhotoAdapter shares one list, and getSelectedPaths returns that same list, not a copy.
 */
package com.dratetia.module.feedback.adapter;

import android.content.Context;

import com.dratetia.libraries.clforum.adapter.PhotoGridAdapter;
import com.dratetia.module.feedback.util.SelectedPhotos;

import java.util.List;

/** One album's photos for the feedback picker; its selection is the feedback's (SelectedPhotos.paths). */
public class PhotoAdapter extends PhotoGridAdapter {

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public List<String> getSelectedPhotos() {
        return SelectedPhotos.paths;
    }

    public List<String> getSelectedPaths() {
        return getSelectedPhotos();
    }
}

/*
 * A single shared instance opens the album screen for a result and keeps the listener of the
 * latest pick. The calling screen must forward its onActivityResult here so the picked paths reach
 * that listener.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.libraries.clforum.MutilPhotoSelectActivity;
import com.dratetia.libraries.clforum.model.forum.ContentBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the album for the post being written, up to 27 in all its rows, and hands
 * the picked ones to the listener of the last pick.
 */
public class PhotoPicker {
    private static final int REQUEST_ALBUM = 103;
    private static final int MAX_PHOTOS = 27;

    public interface OnPhotosPickedListener {
        void onPicked(List<String> photos);
    }

    public static class Holder {
        /**
         * Lives for the whole process; its listener field carries the state between pickPhotos and
         * onActivityResult.
         */
        public static final PhotoPicker INSTANCE = new PhotoPicker();
    }

    private OnPhotosPickedListener listener;

    /** A new screen starts with no pick pending. */
    public void attach(Activity activity) {
        // Drops a listener left by an earlier screen so a late result cannot reach it; the
        // activity itself is not kept.
        listener = null;
    }

    public void pickPhotos(Activity activity, List<ContentBlock> blocks, OnPhotosPickedListener listener) {
        int count = 0;
        for (ContentBlock block : blocks) {
            // Counts pictures already in every block, treating null urls as 0: blocks with 5 and 4
            // leave room for 18.
            count += block.getUrls() == null ? 0 : block.getUrls().size();
        }
        this.listener = listener;
        // The limit passed is what remains of 27, which is 0 once the blocks hold all 27.
        MutilPhotoSelectActivity.launchFromActivity(activity, new ArrayList<String>(), MAX_PHOTOS - count, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null && listener != null) {
            // getStringArrayListExtra gives null when the result lacks that extra, so the listener
            // can receive null.
            listener.onPicked(data.getStringArrayListExtra("tag_imgs_normal_list"));
        }
    }
}

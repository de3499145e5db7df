/*
 * Holds photo paths in one static list for the life of the process.
 */
package com.dratetia.libraries.clforum.utils;

import java.util.ArrayList;

/** The photos picked for the topic being sent, shared by the album, grid and preview screens. */
public final class SelectedPhotos {

    /**
     * Nothing here clears or synchronises the list, so the screens sharing it decide when it is
     * emptied.
     */
    public static final ArrayList<String> sendingTopic = new ArrayList<>();

    private SelectedPhotos() {
    }
}

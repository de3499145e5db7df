/*
 * Holds the paths of picked photos in one static list that callers read and change directly.
 */
package com.dratetia.module.feedback.util;

import java.util.ArrayList;

/** The photos picked for the feedback being written, shared by the album and grid screens. */
public final class SelectedPhotos {

    public static final ArrayList<String> paths = new ArrayList<>();

    private SelectedPhotos() {
    }
}

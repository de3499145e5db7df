/*
 * Empties the app's cache directory by deleting its contents depth first, while leaving the
 * directory itself in place.
 */
package com.dratetia.support.network.cache;

import android.content.Context;

import java.io.File;

/** What the app keeps from the network in its cache directory (pictures, compressed uploads, answers). */
public class NetworkCache {

    private final File dir;

    public NetworkCache(Context context) {
        dir = context.getCacheDir();
    }

    /** Deletes everything in the cache directory. */
    public void clear() {
        delete(dir, false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Children are deleted first because File.delete fails on a directory that is not
            // empty; listFiles gives null for a plain file, which ends the recursion.
            delete(children[i], true);
        }
        if (self) {
            file.delete();
        }
    }
}

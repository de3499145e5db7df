/*
 * Checks the shared storage's state before files there are read or written.
 */
package com.dratetia.libraries.clforum.utils;

import android.os.Environment;

/** Whether the shared storage can be read (and written, when asked). */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static boolean isAvailable(boolean writable) {
        String state = Environment.getExternalStorageState();
        // A writable request needs MEDIA_MOUNTED; a read-only mount passes only for reading, and
        // unmounted or removed storage always fails.
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!writable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}

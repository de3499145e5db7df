/*
 * Checks the external storage state.
 */
package cn.branonex.qingmang.utils;

import android.os.Environment;

/** Whether shared storage can be used. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Mounted (writable, or read-only too when needWrite is false). */
    public static boolean isSdCardAvailable(boolean needWrite) {
        String state = Environment.getExternalStorageState();
        // Example: a card mounted read-only gives false when needWrite is true and true when it is
        // false. Any state other than mounted gives false.
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!needWrite && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}

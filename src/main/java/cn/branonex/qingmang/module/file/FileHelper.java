/*
 * Picks a directory, makes sure it exists, and returns a File named by the current milliseconds;
 * only the directory is created here, not the file itself.
 */
package cn.branonex.qingmang.module.file;

import android.content.Context;

import java.io.File;

/** New files of the app's own: named by the time, in the app's external files, else its cache. */
public final class FileHelper {

    private FileHelper() {
    }

    /** A new file with this extension, or null when no directory can be had. */
    public static File createFile(Context context, String extension) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache is the fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Two calls in the same millisecond with the same extension get the same name.
        return new File(dir, System.currentTimeMillis() + "." + extension);
    }
}

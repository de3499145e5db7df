package cn.branonex.qingmang.module.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** New files of the app's own: named by the time, in the app's external files, else its cache. */
public final class FileHelper {

    private FileHelper() {
    }

    /** A new file with this extension, or null when no directory can be had. */
    public static File createFile(Context context, String extension) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, System.currentTimeMillis() + "." + extension);
    }

    /**
     * The file as another app (the camera) is handed it: from Android 7.0 a file URI would throw,
     * so the app's file provider serves it.
     */
    public static Uri uriForOtherApps(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }
}

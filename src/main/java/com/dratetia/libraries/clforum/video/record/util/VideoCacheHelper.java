/*
 * Names the recorder's folder under the app's external cache, makes timestamped .mp4 paths in it,
 * and records seen hints as true flags in a preferences file.
 */
package com.dratetia.libraries.clforum.video.record.util;

import android.content.Context;

import java.io.File;

/** The folder of recorded videos (the recorder's history) and new paths in it. */
public class VideoCacheHelper {

    public static File getHistoryDir(Context context) {
        // A null parent, which getExternalCacheDir gives when external storage is unavailable,
        // makes File treat the name as a relative path.
        return new File(context.getExternalCacheDir(), "video_record");
    }

    /** Remembers that the hint so tagged has been seen. */
    public static void saveTag(Context context, String tag) {
        context.getSharedPreferences("clforum_video_tags", Context.MODE_PRIVATE).edit().putBoolean(tag, true).apply();
    }

    public static String createRecordPath(Context context) {
        File dir = getHistoryDir(context);
        // Creates the folder and any missing parents; the result is ignored, so a path is returned
        // even when creation fails.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}

/*
 * Builds file locations for forum media.
 */
package com.dratetia.libraries.clforum.config.api;

import android.content.Context;

import java.io.File;

/** Where the forum keeps its files. */
public class UrlConst {
    public static class VideoPath {
        /** A new file in the app's cache for a transcoded video. */
        public static String getTranscodePath(Context context) {
            File dir = new File(context.getExternalCacheDir(), "video_trans");
            // mkdirs creates video_trans and any missing parents. Its result is ignored, so a
            // directory that already exists is fine.
            dir.mkdirs();
            // The name is the current time in milliseconds, so each call returns a new .mp4 path.
            return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        }
    }
}

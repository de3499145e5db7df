package com.dratetia.libraries.clforum.video.record.util;

import android.content.Context;

import java.io.File;

/** The folder of recorded videos (the recorder's history) and new paths in it. */
public class VideoCacheHelper {

    public static File getHistoryDir(Context context) {
        return new File(context.getExternalCacheDir(), "video_record");
    }

    public static String createRecordPath(Context context) {
        File dir = getHistoryDir(context);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}

package com.dratetia.support.download;

import android.os.Environment;

import java.io.File;

/** Downloads files into the app's download folder. */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** The folder downloads are kept in, made when missing. */
    public String getDownloadDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "forum");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

package com.dratetia.support.download.listener;

import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

/** A download listener that overrides only what it needs. */
public abstract class SimpleDownloadListener implements DownloadListener2 {

    @Override
    public void onSuccess(DownloadInfo downloadInfo, File file) {
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, long downloaded, long total) {
    }

    @Override
    public void onError(DownloadInfo downloadInfo, DownloadError downloadError) {
    }
}

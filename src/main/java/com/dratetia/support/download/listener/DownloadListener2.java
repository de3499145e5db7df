package com.dratetia.support.download.listener;

import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

public interface DownloadListener2 {
    void onSuccess(DownloadInfo downloadInfo, File file);

    void onProgress(DownloadInfo downloadInfo, long downloaded, long total);

    void onError(DownloadInfo downloadInfo, DownloadError downloadError);
}

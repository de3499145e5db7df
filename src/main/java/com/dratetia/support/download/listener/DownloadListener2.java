/*
 * Every method is empty, so subclasses override only the callbacks they need. DownloadManager
 * calls onProgress once per chunk, then one of onSuccess, onError or onCancel.
 */
package com.dratetia.support.download.listener;

import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

/** What a download reports; a listener overrides the steps it cares about. */
public abstract class DownloadListener2 {
    public void onSuccess(DownloadInfo downloadInfo, File file) {
    }

    public void onProgress(DownloadInfo downloadInfo, long downloaded, long total) {
    }

    public void onError(DownloadInfo downloadInfo, DownloadError downloadError) {
    }

    /** The download was cancelled (DownloadManager.cancel). */
    public void onCancel(DownloadInfo downloadInfo) {
    }
}

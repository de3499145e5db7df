/*
 * An immutable record handed to every listener call of one download: the requested url and the
 * target file path, fixed before any byte is written.
 */
package com.dratetia.support.download.entity;

/** A download: where from and the file it is written to. */
public class DownloadInfo {
    private final String url;
    private final String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }


    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}

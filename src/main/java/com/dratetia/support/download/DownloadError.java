package com.dratetia.support.download;

/** Why a download stopped: cancelled, or the transfer failed. */
public class DownloadError {
    public final boolean cancelled;
    public final String message;

    public DownloadError(boolean cancelled, String message) {
        this.cancelled = cancelled;
        this.message = message;
    }
}

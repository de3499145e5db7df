/*
 * A failure code, one of the two constants, paired with a message. DownloadManager fills the
 * message from the IOException, e.g. "HTTP 404" for SERVER.
 */
package com.dratetia.support.download;

/** Why a download failed: NETWORK (no answer) or SERVER (an error status); message the detail. */
public class DownloadError {
    public static final int NETWORK = 12;
    public static final int SERVER = 14;

    private final int code;
    public final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}

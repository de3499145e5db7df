/*
 * The codes are negative and differ from ShareManager's ERROR_UNAVAILABLE (-100), so one callback
 * can tell the three apart through getCode.
 */
package com.dratetia.clshare.error;

/** Errors the share module reports to its callback, each with its code. */
public enum ShareErrorCode {
    /** The app has no permission for the Weibo call (Weibo's 10014 and 10016). */
    NOWEIBOPERMISSION(-201),
    /** Weibo answered with an error that could not be read. */
    CALLBACKNULL(-202);

    private final int code;

    ShareErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

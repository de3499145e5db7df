/*
 * Turns a 401 answer into a sign-in prompt and a false result.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;

/** Handles the answer codes every call can get: 401, the sign-in is missing or has run out. */
public final class ResponseCodeUtils {
    private ResponseCodeUtils() {
    }

    /** False (and tells the user) when the code means the caller must sign in again. */
    public static boolean checkCode(Context context, int code) {
        if (code == 401) {
            ToastUtils.show(context, "请先登录");
            return false;
        }
        // Only 401 is caught here; every other code, error codes included, returns true and is
        // left to the caller.
        return true;
    }
}

/*
 * Flattens ad text for one-line display. Null or empty gives an empty string, and " a\n  b " gives
 * "a b".
 */
package com.dratetia.support.clad.util;

import android.text.TextUtils;

/** Text of ad cards. */
public final class AdTextUtils {
    private AdTextUtils() {
    }

    /** The ad's text as one line: line breaks and runs of blanks become single spaces. */
    public static String formatContent(String text) {
        return TextUtils.isEmpty(text) ? "" : text.trim().replaceAll("\\s+", " ");
    }
}

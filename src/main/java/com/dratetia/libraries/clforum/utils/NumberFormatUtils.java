/*
 * Shortens counts of ten thousand or more to units of 万.
 */
package com.dratetia.libraries.clforum.utils;

import java.util.Locale;

/** Counts as the forum shows them: 12345 reads 1.2万. */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    public static String format(int count) {
        // One decimal, rounded, so 99999 reads "10.0万"; Locale.US keeps a dot as the decimal
        // separator.
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000f);
    }
}

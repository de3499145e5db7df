package com.dratetia.libraries.clforum.utils;

import java.util.Locale;

/** Counts as labels show them: up to 9999 as they are, from 10000 in 万 with one decimal. */
public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.getDefault(), "%.1f万", count / 10000f);
    }
}

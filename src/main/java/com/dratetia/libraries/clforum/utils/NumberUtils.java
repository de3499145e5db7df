/*
 * Measures text the way the forum's length limits count it.
 */
package com.dratetia.libraries.clforum.utils;

/** Counting helpers for the forum's input limits. */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** Length in characters as a limit counts them: a Chinese character is one, a Latin letter, digit or sign half, rounded up. */
    public static int getTextLength(String text) {
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            // Any char outside ASCII counts as two halves, so an emoji made of a surrogate pair
            // counts four halves, that is two characters.
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        // Adding one before halving rounds up: "ab中" has 1 + 1 + 2 = 4 halves and (4 + 1) / 2 = 2,
        // while "a" gives (1 + 1) / 2 = 1.
        return (halves + 1) / 2;
    }
}

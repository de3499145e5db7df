/*
 * Static helpers that never throw on bad server text: the number parsers return a fallback on null
 * or malformed input, and the text helpers turn null into an empty value.
 */
package com.dratetia.libraries.clforum.utils;

/** Turns the server's text values into what the views show. */
public final class ContentFormatter {

    private ContentFormatter() {
    }

    /** The value as an int, or fallback when it is empty or not a number. */
    public static int parseInt(String value, int fallback) {
        try {
            // Trimmed first, so " 42 " gives 42; a null value throws NullPointerException on trim,
            // which is caught like a malformed number.
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    /** The quoted post's id as a draft keeps it: 0 when there is none. */
    public static int parseQuote(String quoteId) {
        return parseInt(quoteId, 0);
    }

    /** A draft's stored text as the edit field takes it back. */
    public static CharSequence parseContent(String content) {
        return content == null ? "" : content;
    }

    /** A length in ms as whole seconds, rounded. */
    public static int toSeconds(String millis) {
        // Half a second is added before the integer division, so 1499 gives 1 and 1500 gives 2;
        // text that does not parse gives 0.
        return (parseInt(millis, 0) + 500) / 1000;
    }

    /** A length in seconds ("12", "12.6") as whole seconds, 0 when it is not a number. */
    public static int parseTime(String seconds) {
        try {
            // Trimmed, then rounded with Math.round, so 12.4 gives 12 and 12.5 gives 13; null or
            // malformed text gives 0.
            return (int) Math.round(Double.parseDouble(seconds.trim()));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /** Text with its HTML marks and entities turned into what they show; null reads as empty. */
    public static String toDisplayText(String text) {
        // fromHtml turns the marks and entities into styled text, and toString keeps only its
        // characters.
        return text == null ? "" : android.text.Html.fromHtml(text).toString();
    }
}

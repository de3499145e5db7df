package com.dratetia.libraries.clforum.utils;

/** Turns the server's text values into what the views show. */
public final class ContentFormatter {

    private ContentFormatter() {
    }

    /** The value as an int, or fallback when it is empty or not a number. */
    public static int parseInt(String value, int fallback) {
        try {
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

    /** Text with its HTML marks and entities turned into what they show; null reads as empty. */
    public static String toDisplayText(String text) {
        return text == null ? "" : android.text.Html.fromHtml(text).toString();
    }
}

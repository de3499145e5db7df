/*
 * Static emptiness checks where null counts as empty, for text and for collections alike; each
 * isNot form is the plain negation.
 */
package com.dratetia.support.common.utils;

import java.util.Collection;

/** Null-safe emptiness checks for text and collections. */
public final class EmptyUtils {

    /**
     * Private so the class is never instantiated; it only holds static helpers.
     */
    private EmptyUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Only length is checked: null and "" are empty, but a single space is not.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}

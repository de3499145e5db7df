/*
 * Treats null as empty, so each check can be called on a collection or map that may be missing;
 * hasElements is the same test as isNotEmpty, and isNotNull only compares with null.
 */
package com.dratetia.support.utils.helper;

import java.util.Collection;
import java.util.Map;

/** Null-safe checks on lists and maps. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasElements(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}

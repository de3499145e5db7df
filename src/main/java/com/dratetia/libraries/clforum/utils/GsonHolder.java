/*
 * Keeps one Gson instance that callers share instead of each building their own; Gson may be
 * shared across threads.
 */
package com.dratetia.libraries.clforum.utils;

import com.google.gson.Gson;

/** One shared Gson for the forum. */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getDefault() {
        return GSON;
    }
}

/*
 * Stores each topic's count as a string under its tid in a private SharedPreferences file.
 */
package com.dratetia.libraries.clforum.stats;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers the post count last seen for each topic. */
public class PostStatsHelper {
    private final SharedPreferences prefs;

    public PostStatsHelper(Context context) {
        this(context, "clforum_post_stats");
    }

    /**
     * Subclasses pass their own file name, so their counts stay apart from these.
     */
    protected PostStatsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void update(String count, String tid) {
        // A null tid is ignored, and a repeated tid overwrites the earlier count. apply writes to
        // disk in the background.
        if (tid != null) {
            prefs.edit().putString(tid, count).apply();
        }
    }
}

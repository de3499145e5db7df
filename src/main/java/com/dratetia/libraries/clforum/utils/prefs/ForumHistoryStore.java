/*
 * Keeps one timestamp per forum id in its own preferences file: put stamps the current time, and
 * getHistory copies every entry into a new map.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** When (ms) the user last chose each forum to post in, by forum id. */
public final class ForumHistoryStore {
    private ForumHistoryStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("clforum_forum_history", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String fid) {
        // Picking the same forum again overwrites its earlier time.
        prefs(context).edit().putLong(fid, System.currentTimeMillis()).apply();
    }

    public static Map<String, Long> getHistory(Context context) {
        Map<String, Long> history = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // put stores only longs, so entries written through it match this cast.
            history.put(entry.getKey(), (Long) entry.getValue());
        }
        return history;
    }
}

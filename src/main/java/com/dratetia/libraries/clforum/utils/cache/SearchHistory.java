/*
 * Stores recent search keywords as one newline-joined string in private preferences reached
 * through DraftManager's context. Each add reads the list, moves the keyword to the end, trims the
 * list to ten and writes it back.
 */
package com.dratetia.libraries.clforum.utils.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.DraftManager;

import java.util.ArrayList;
import java.util.Arrays;

/** The keywords searched, oldest first, newest last; a keyword searched again moves to the end. */
public final class SearchHistory {
    private static final int MAX = 10;
    private static final String SEPARATOR = "\n";

    private SearchHistory() {
    }

    private static SharedPreferences prefs() {
        return DraftManager.getInstance().getContext().getSharedPreferences("clforum_search", 0);
    }

    /** The keywords, or null when none is kept. */
    public static ArrayList<String> getHistory() {
        String saved = prefs().getString("history", "");
        // Splitting the saved string gives a new list on every call, so callers may change it
        // without touching what is stored.
        return TextUtils.isEmpty(saved) ? null : new ArrayList<>(Arrays.asList(saved.split(SEPARATOR)));
    }

    public static void addHistory(String keyword) {
        // Newlines are the separator, so one inside a keyword becomes a space; otherwise the
        // keyword would come back as two.
        keyword = keyword.replace(SEPARATOR, " ");
        ArrayList<String> history = getHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        // Removing an equal keyword first keeps each keyword once: searching "a" again with [a, b]
        // gives [b, a].
        history.remove(keyword);
        history.add(keyword);
        // Dropping from the front removes the oldest, so an eleventh keyword pushes out the first.
        while (history.size() > MAX) {
            history.remove(0);
        }
        // The write goes to disk in the background, but getHistory sees the new value at once.
        prefs().edit().putString("history", TextUtils.join(SEPARATOR, history)).apply();
    }

    public static void clearHistory() {
        prefs().edit().remove("history").apply();
    }
}

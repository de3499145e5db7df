/*
 * Stores the chosen reply order as an int under reply_sort_mode in the shared clforum_prefs file.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;

/** The reply order the user chose last: 0 newest first, 1 by floor. */
public final class ReplySortPrefs {

    private ReplySortPrefs() {
    }

    public static int getSortMode(Context context) {
        // Reads 0, newest first, until a choice has been saved.
        return context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE).getInt("reply_sort_mode", 0);
    }

    public static void saveSortMode(Context context, int sortMode) {
        // Any int is stored exactly as given; this method does not limit it to 0 or 1.
        context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE).edit().putInt("reply_sort_mode", sortMode).apply();
    }
}

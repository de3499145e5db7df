/*
 * Keeps one activity draft as JSON under a single key in its own preferences file: save serializes
 * the model, get parses it back or falls back to an empty model, and clear wipes the file.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clforum.model.activity.ActivityModel;
import com.dratetia.libraries.clforum.utils.GsonHolder;

/** The activity being written, kept when its screen closes unsent. */
public final class ActivityDraftStore {
    private ActivityDraftStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("clforum_activity_draft", Context.MODE_PRIVATE);
    }

    /** The kept activity, or a new one. */
    public static ActivityModel get(Context context) {
        // With no saved draft getString yields null, which parses to null, so the next line hands
        // back a fresh model.
        ActivityModel model = GsonHolder.getDefault().fromJson(prefs(context).getString("draft", null), ActivityModel.class);
        return model == null ? new ActivityModel() : model;
    }

    public static void save(Context context, ActivityModel model) {
        prefs(context).edit().putString("draft", GsonHolder.getDefault().toJson(model)).apply();
    }

    public static void clear(Context context) {
        // Clears the whole file rather than the one key; nothing else is stored in it.
        prefs(context).edit().clear().apply();
    }
}

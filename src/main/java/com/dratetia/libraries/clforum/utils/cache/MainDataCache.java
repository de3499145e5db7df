/*
 * Keeps four slots of main-page data, A to D, in one private preferences file. Each slot has two
 * entries: the data as Gson JSON under "data_" plus the slot letter, and the server's update time
 * under "updated_" plus the letter. Saving the data and recording its time are separate calls, so
 * a caller storing a fetched slot makes both. The getCache methods return the stored time string,
 * not the data, and only slots A and B have readers here.
 */
package com.dratetia.libraries.clforum.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clforum.model.main.MainPageData;
import com.google.gson.Gson;

/**
 * The four operation slots (A to D) as last fetched, with the server's time of each; the search
 * screen reads slot A as its box's hint and slot B as its hot words.
 */
public final class MainDataCache {

    private MainDataCache() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("main_data_cache", Context.MODE_PRIVATE);
    }

    /**
     * Null until setUpdated has stored a time for this slot.
     */
    private static String updated(Context context, String slot) {
        return prefs(context).getString("updated_" + slot, null);
    }

    private static void setUpdated(Context context, String slot, String updated) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs(context).edit().putString("updated_" + slot, updated).apply();
    }

    private static void save(Context context, String slot, MainPageData data) {
        // Each save replaces the slot's previous JSON as a whole.
        prefs(context).edit().putString("data_" + slot, new Gson().toJson(data)).apply();
    }

    private static MainPageData load(Context context, String slot) {
        String json = prefs(context).getString("data_" + slot, null);
        // Null when the slot was never saved; fields missing from older JSON keep the model's
        // defaults.
        return json == null ? null : new Gson().fromJson(json, MainPageData.class);
    }

    public static MainPageData loadSearchHint(Context context) {
        return load(context, "A");
    }

    public static MainPageData loadRecommend(Context context) {
        return load(context, "B");
    }

    /**
     * The time stored for slot A, or null if none was ever set; B, C and D below work the same
     * way.
     */
    public static String getCacheA(Context context) {
        return updated(context, "A");
    }

    public static String getCacheB(Context context) {
        return updated(context, "B");
    }

    public static String getCacheC(Context context) {
        return updated(context, "C");
    }

    public static String getCacheD(Context context) {
        return updated(context, "D");
    }

    public static void setUpdatedA(Context context, String updated) {
        setUpdated(context, "A", updated);
    }

    public static void setUpdatedB(Context context, String updated) {
        setUpdated(context, "B", updated);
    }

    public static void setUpdatedC(Context context, String updated) {
        setUpdated(context, "C", updated);
    }

    public static void setUpdatedD(Context context, String updated) {
        setUpdated(context, "D", updated);
    }

    public static void saveA(Context context, MainPageData data) {
        save(context, "A", data);
    }

    public static void saveB(Context context, MainPageData data) {
        save(context, "B", data);
    }

    public static void saveC(Context context, MainPageData data) {
        save(context, "C", data);
    }

    public static void saveD(Context context, MainPageData data) {
        save(context, "D", data);
    }
}

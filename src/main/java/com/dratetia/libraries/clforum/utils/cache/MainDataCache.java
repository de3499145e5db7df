package com.dratetia.libraries.clforum.utils.cache;

import android.content.Context;

import com.dratetia.libraries.clforum.model.main.MainPageData;
import com.google.gson.Gson;

/** The operation data kept on the device (as JSON) for the search screen: the box's hint and the hot words. */
public final class MainDataCache {
    public static final String KEY_SEARCH_HINT = "search_hint";
    public static final String KEY_RECOMMEND = "search_recommend";

    private MainDataCache() {
    }

    private static MainPageData load(Context context, String key) {
        String json = context.getSharedPreferences("clforum_main_cache", Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, MainPageData.class);
    }

    public static MainPageData loadSearchHint(Context context) {
        return load(context, KEY_SEARCH_HINT);
    }

    public static MainPageData loadRecommend(Context context) {
        return load(context, KEY_RECOMMEND);
    }
}

/*
 * Looks a switch up by name as a string resource, through the context CourierManager stores at
 * set-up.
 */
package com.dratetia.support.config;

import android.content.Context;

import com.dratetia.support.courier.CourierManager;

/**
 * Switches the app reads by name. With no config service in this build, a value is the app's
 * string resource of that name (null when there is none).
 */
public final class OnlineConfig {

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    private OnlineConfig() {
    }

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        // Needs CourierManager.init(Context) first, because getContext() is null until then.
        Context context = CourierManager.getInstance().getContext();
        // getIdentifier gives 0 when no string resource has this name, which the next line turns
        // into null.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}

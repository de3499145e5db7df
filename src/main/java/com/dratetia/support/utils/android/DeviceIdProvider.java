/*
 * Gives a process-wide singleton holding a UUID. The UUID is read from the private preferences
 * file device_id, or made at random and stored there on first use, so later launches of the same
 * install return the same value.
 */
package com.dratetia.support.utils.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made once per install and kept. */
public final class DeviceIdProvider {

    private static DeviceIdProvider instance;
    private final UUID uuid;

    private DeviceIdProvider(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is passed so that the singleton holds no activity.
            instance = new DeviceIdProvider(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}

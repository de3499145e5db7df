/*
 * Keeps the profile JSON under the key user in the private preferences file cllg_user, using the
 * courier's context. save and saveAfterReset store it, broadcast receiver_login_success locally,
 * then tell the app client with the uid read from the JSON; updatePhone edits the stored JSON in
 * place. Every courier call is skipped when getClient answers null.
 */
package com.dratetia.libraries.login.courier;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.libraries.login.model.AuthResponse;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account's profile as the login module keeps it, and the news of sign-in,
 * cancel, reset and binding told to the app (through the "app" courier, when it is in the build)
 * and to the screens (the local broadcast receiver_login_success).
 */
public final class UserInfoStore {

    private UserInfoStore() {
    }

    private static Context context() {
        return CourierManager.getInstance().getContext();
    }

    private static AppCourierClient app() {
        return CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("cllg_user", Context.MODE_PRIVATE);
    }

    /**
     * Returns the uid field as a string, or null when the object has none; json must be a JSON
     * object, else parsing throws.
     */
    private static String store(String json) {
        // apply writes to disk later but updates the in-memory preferences at once, so getUser
        // reads the new profile right away.
        prefs().edit().putString("user", json).apply();
        JsonObject user = JsonParser.parseString(json).getAsJsonObject();
        return user.has("uid") ? user.get("uid").getAsString() : null;
    }

    /** The profile that the last sign-in answered (JSON), or null. */
    public static String getUser() {
        return prefs().getString("user", null);
    }

    /** After a sign-in: keeps the profile and tells the app and the screens. */
    public static void save(String json) {
        String uid = store(json);
        // The profile is stored before the broadcast, so a receiver that calls getUser sees it.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("receiver_login_success"));
        AppCourierClient app = app();
        if (app != null) {
            app.loginSuccess(uid);
        }
    }

    /** After a password reset, which signs the account in. */
    public static void saveAfterReset(String json) {
        String uid = store(json);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("receiver_login_success"));
        AppCourierClient app = app();
        if (app != null) {
            app.resetPwdSuccess(uid);
        }
    }

    /** After binding a phone to the signed-in account. */
    public static void updatePhone(AuthResponse.Data data, String phone) {
        String json = prefs().getString("user", null);
        // With no stored profile a new object holding only phone is saved.
        JsonObject user = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        user.addProperty("phone", phone);
        prefs().edit().putString("user", user.toString()).apply();
        AppCourierClient app = app();
        if (app != null) {
            Map<String, Object> bind = new HashMap<>();
            bind.put("phone", phone);
            // Passes the bound phone as a one-entry map and the response's ac_token, or null when
            // there is no data.
            app.bindSuccess(bind, data == null ? null : data.getAc_token());
        }
    }

    public static void notifyLoginCanceled() {
        AppCourierClient app = app();
        if (app != null) {
            app.loginCancel();
        }
    }

    /** The login page is gone. */
    public static void release() {
        AppCourierClient app = app();
        if (app != null) {
            app.loginDestroy();
        }
    }

    public static String getDeviceId() {
        // ANDROID_ID, read through the courier's context; it fits the device_id field of
        // AccountApi.login.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

/*
 * Sends the installed version and device id to the update endpoint. On a reply with code 1, it
 * hands the callback the server's version and whether that differs from the installed one.
 * Failures and other codes end silently.
 */
package com.dratetia.support.clupdate;

import android.content.Context;

import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.device.DeviceInfo;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Asks the server for the newest version of the app; the callback hears only a readable answer. */
public final class UpdateChecker {

    interface UpdateApi {
        @GET("app/check_update")
        Call<JsonObject> check(@Query("version") String version, @Query("device_id") String deviceId);
    }

    private UpdateChecker() {
    }

    public static void check(Context context, String deviceId, final UpdateCallback callback) {
        // Read once, so the request and the comparison use the same string.
        final String current = DeviceInfo.getAppVersion(context);
        ServiceLocator.get(UpdateApi.class).check(current, deviceId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (body != null && body.get("code").getAsInt() == 1) {
                    UpdateResult result = new UpdateResult();
                    result.version = body.getAsJsonObject("data").get("version").getAsString();
                    // Any difference counts as new, with no ordering: installed 2.4.0 against an
                    // offered 2.3.0 still sets hasNewVersion.
                    result.hasNewVersion = !result.version.equals(current);
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}

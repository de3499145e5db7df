/*
 * Detects ad links that must be resolved through a JSON call, and resolves them. isAdLink checks
 * the acttype query value. resolveLink fetches the link and tells the listener exactly one thing:
 * either the link data or failure.
 */
package com.dratetia.support.clad.manager;

import android.net.Uri;

import com.dratetia.support.clad.model.OpenResult;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Ad click links that answer in JSON (acttype=1) rather than redirect: asked once, they give the
 * click id and the page the ad leads to (code 0).
 */
public final class AdLinkManager {

    public interface OnLinkListener {
        void onResponse(OpenResult.LinkData data);

        void onFail();
    }

    interface OpenApi {
        @GET
        Call<OpenResult> open(@Url String url);
    }

    private AdLinkManager() {
    }

    public static boolean isAdLink(String url) {
        // Only the exact value "1" matches; a missing parameter gives null and so false.
        return "1".equals(Uri.parse(url).getQueryParameter("acttype"));
    }

    public static void resolveLink(String url, final OnLinkListener listener) {
        ServiceLocator.get(OpenApi.class).open(url).enqueue(new Callback<OpenResult>() {
            @Override
            public void onResponse(Call<OpenResult> call, Response<OpenResult> response) {
                OpenResult result = response.body();
                // HTTP errors give a null body and also land in onFail. Success needs code 0 and a
                // destination link.
                if (result != null && result.code == 0 && result.data != null && result.data.dstlink != null) {
                    listener.onResponse(result.data);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(Call<OpenResult> call, Throwable t) {
                listener.onFail();
            }
        });
    }
}

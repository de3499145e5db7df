package com.dratetia.clshare.core;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clshare.api.AuthListener;

/**
 * The share module's entry: sharing to and signing in with the outside platforms (WeChat, moments,
 * QQ, Weibo). No working SDK for those platforms is in this build, so every share or authorisation
 * asked for answers at once that the platform is not available; nothing is sent anywhere. Screens
 * still hand it their resumes and activity results, which a platform SDK would read.
 */
public final class ShareManager {

    /** The error code of a platform that is not in this build. */
    public static final int ERROR_UNAVAILABLE = -100;

    private static final ShareManager INSTANCE = new ShareManager();

    private final ShareConfig config = new ShareConfig();
    /** Hears how the share under way ended; none while no share is under way. */
    private AuthListener callback;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public ShareConfig getConfig() {
        return config;
    }

    public AuthListener getCallback() {
        return callback;
    }

    /** Ends the share under way: its callback is dropped. */
    public void reset() {
        callback = null;
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Shares to a channel (a share type's name); false: no share platform is in this build. */
    public boolean share(Activity activity, String channel, String title, String image, String id) {
        return false;
    }

    /** Signs in with the platform; the listener hears that it is not available. */
    public void authorize(Activity activity, int platform, AuthListener listener) {
        listener.onError(ERROR_UNAVAILABLE, "platform " + platform + " is not available");
    }

    /** Shares to the platform named; the listener hears that it is not available. */
    public void share(Activity activity, String platform, String title, String text, String url, String imageUrl, AuthListener listener) {
        listener.onError(ERROR_UNAVAILABLE, platform + " is not available");
    }
}

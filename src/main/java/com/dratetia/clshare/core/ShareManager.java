/*
 * The module's single instance holds the config and the listener of the Weibo share in progress. A
 * "sina" share stores the listener and starts WeiboShareActivity with the share's fields.
 * getCallback hands that listener out, and reset drops it. Every other request answers its
 * listener at once with ERROR_UNAVAILABLE, inside the call itself.
 */
package com.dratetia.clshare.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dratetia.clshare.api.AuthListener;
import com.dratetia.clshare.sdk.WeiboShareActivity;

/**
 * The share module's entry: sharing to and signing in with the outside platforms (WeChat, moments,
 * QQ, Weibo). No working SDK for those platforms is in this build, so every share or authorisation
 * asked for answers at once that the platform is not available, except a Weibo share, which goes
 * through the app's own Weibo share editor to the Weibo SDK stand-in; nothing is sent anywhere.
 * Screens still hand it their resumes and activity results, which a platform SDK would read.
 */
public final class ShareManager {

    /** The error code of a platform that is not in this build. */
    public static final int ERROR_UNAVAILABLE = -100;

    /**
     * The instance is created when the class loads, so getInstance needs no locking.
     */
    private static final ShareManager INSTANCE = new ShareManager();

    private final ShareConfig config = new ShareConfig();
    /** Hears how the share under way ended; none while no share is under way. */
    private AuthListener callback;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public ShareConfig getConfig() {
        // Returns the same ShareConfig for the life of the process.
        return config;
    }

    public AuthListener getCallback() {
        return callback;
    }

    /** Ends the share under way: its callback is dropped. */
    public void reset() {
        callback = null;
    }

    /**
     * onResume and onActivityResult do nothing, so screens may call them at any time.
     */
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
        // The listener is called before authorize returns, never later.
        listener.onError(ERROR_UNAVAILABLE, "platform " + platform + " is not available");
    }

    /**
     * Shares to the platform named. Weibo ("sina") opens the app's own Weibo share editor, whose send
     * tells the listener how it ended; the other platforms are not available, as the listener hears.
     */
    public void share(Activity activity, String platform, String title, String text, String url, String imageUrl, AuthListener listener) {
        if (!"sina".equals(platform)) {
            // A null platform also ends up here, because equals called on the literal handles
            // null.
            listener.onError(ERROR_UNAVAILABLE, platform + " is not available");
            return;
        }
        // A newer Weibo share replaces the listener of one still in progress.
        callback = listener;
        // Image type 1: the editor downloads the picture from shareIMGURL; 0 with no resource id: no picture.
        activity.startActivity(new Intent(activity, WeiboShareActivity.class).putExtra("shareTITLE", title)
                .putExtra("shareSUMMARY", text).putExtra("shareURL", url)
                .putExtra("shareImageType", TextUtils.isEmpty(imageUrl) ? 0 : 1).putExtra("shareIMGURL", imageUrl));
    }
}

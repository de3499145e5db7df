package com.dratetia.clshare.core;

import android.app.Activity;
import android.content.Intent;

/**
 * The share module's entry. Screens that may start a share hand it their activity results, for
 * the share platform that started an activity for a result; no such platform is in this build.
 */
public final class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Shares to a channel (a share type's name); false: no share platform is in this build. */
    public boolean share(Activity activity, String channel, String title, String image, String id) {
        return false;
    }
}

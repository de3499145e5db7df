package com.dratetia.clshare.sdk;

import android.content.Intent;

/**
 * Sharing and third-party authorisation. The share SDKs hand their results back through
 * onActivityResult and onResume; none of those SDKs is in this build, so no share or
 * authorisation is ever pending and there is nothing to hand on.
 */
public final class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

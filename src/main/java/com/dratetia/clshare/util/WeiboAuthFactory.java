/*
 * Rebuilds the stored Weibo token from the app's private preferences every time it is asked for.
 */
package com.dratetia.clshare.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** The Weibo token kept from the last Weibo sign-in (preferences "clshare_weibo", key "token"). */
public final class WeiboAuthFactory {

    private WeiboAuthFactory() {
    }

    public static Oauth2AccessToken createAuth(Context context) {
        // Each call reads the preferences again and returns a new token object, so a token saved
        // later shows up on the next call.
        return new Oauth2AccessToken(context.getSharedPreferences("clshare_weibo", Context.MODE_PRIVATE).getString("token", ""));
    }
}

/*
 * Stand-in for the Weibo SDK's status API (the SDK is not served by any registry): nothing is
 * posted; every call tells the listener, in the SDK's error form, that Weibo is not available.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        unavailable(listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        unavailable(listener);
    }

    /**
     * The listener is called before update or upload returns, where the SDK answers only after its
     * request completes.
     */
    private static void unavailable(RequestListener listener) {
        listener.onWeiboException(new WeiboException("{\"error_code\":-100,\"error\":\"weibo is not available\"}"));
    }
}

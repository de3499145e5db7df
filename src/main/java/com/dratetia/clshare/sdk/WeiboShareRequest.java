/*
 * Wraps the Weibo SDK's StatusesAPI, built from one app key and token. Each share sends one
 * status, and its answer goes to the listener.
 */
package com.dratetia.clshare.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/** Posts a Weibo status, with a picture from a file or without one, and a position. */
class WeiboShareRequest {
    private final StatusesAPI api;

    WeiboShareRequest(Context context, String appKey, Oauth2AccessToken token) {
        api = new StatusesAPI(context, appKey, token);
    }

    void share(String text, String imagePath, String latitude, String longitude, RequestListener listener) {
        // The picture file is decoded into an in-memory Bitmap on the calling thread before the
        // upload.
        api.upload(text, BitmapFactory.decodeFile(imagePath), latitude, longitude, listener);
    }

    void share(String text, String latitude, String longitude, RequestListener listener) {
        api.update(text, latitude, longitude, listener);
    }
}

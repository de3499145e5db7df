package com.dratetia.support.imageloader;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/** Loads a request's image into its view with Glide, showing the placeholder until it arrives. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, ImageRequest request) {
        DrawableTypeRequest<String> glideRequest = Glide.with(context).load(request.url);
        if (request.placeholder != 0) {
            glideRequest.placeholder(request.placeholder);
        }
        if (request.diskCacheStrategy != null) {
            glideRequest.diskCacheStrategy(request.diskCacheStrategy.glideStrategy);
        }
        glideRequest.into(request.imageView);
    }
}

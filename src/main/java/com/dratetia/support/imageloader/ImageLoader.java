package com.dratetia.support.imageloader;

import android.content.Context;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/** Loads a request's image with Glide. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void displayImage(Context context, ImageRequest request) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(request.url);
        if (request.placeholder != 0) {
            builder = builder.placeholder(request.placeholder);
        }
        if (request.imageView != null) {
            builder.into(request.imageView);
        } else if (request.target != null) {
            builder.into(request.target);
        }
    }
}

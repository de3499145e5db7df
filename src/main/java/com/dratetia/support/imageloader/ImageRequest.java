package com.dratetia.support.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

/** What to load (url), where to (an ImageView or a target) and what to show meanwhile. */
public class ImageRequest {
    String url;
    ImageView imageView;
    Target<GlideDrawable> target;
    int placeholder;

    public static class ImageRequestBuilder {
        private final ImageRequest request = new ImageRequest();

        /** The app's usual settings: the grey placeholder while loading. */
        public ImageRequestBuilder withDefaults() {
            return placeholder(android.R.color.darker_gray);
        }

        public ImageRequestBuilder url(String url) {
            request.url = url;
            return this;
        }

        public ImageRequestBuilder into(ImageView imageView) {
            request.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder into(Target<GlideDrawable> target) {
            request.target = target;
            return this;
        }

        public ImageRequestBuilder placeholder(int placeholder) {
            request.placeholder = placeholder;
            return this;
        }

        public ImageRequest build() {
            return request;
        }
    }
}

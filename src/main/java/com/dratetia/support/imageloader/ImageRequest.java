package com.dratetia.support.imageloader;

import android.widget.ImageView;

/** What to load (url), where to show it (into), and how: placeholder and disk cache. */
public class ImageRequest {
    final String url;
    final ImageView imageView;
    final int placeholder;
    final DiskCacheStrategy diskCacheStrategy;

    private ImageRequest(ImageRequestBuilder builder) {
        url = builder.url;
        imageView = builder.imageView;
        placeholder = builder.placeholder;
        diskCacheStrategy = builder.diskCacheStrategy;
    }

    public static class ImageRequestBuilder {
        private String url;
        private ImageView imageView;
        private int placeholder;
        private DiskCacheStrategy diskCacheStrategy;

        public ImageRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}

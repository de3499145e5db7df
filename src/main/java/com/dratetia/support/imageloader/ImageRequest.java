/*
 * ImageRequestBuilder collects settings through chained calls, and build() copies them into the
 * final package-private fields that ImageLoader.displayImage reads directly. Unset values keep
 * Java defaults, which the loader treats as off: placeholder and corner radius 0; strategy,
 * drawable and targets null; flags false. A request loads either a drawable into an ImageView or
 * Target<GlideDrawable>, or, with asBitmap, a Bitmap into the target given to target().
 */
package com.dratetia.support.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

/** What to load into which view, and how; made with ImageRequestBuilder, run by ImageLoader. */
public class ImageRequest {
    /**
     * 0 means no placeholder resource.
     */
    final int placeholder;
    /**
     * Null means Glide's default caching.
     */
    final DiskCacheStrategy diskCacheStrategy;
    final String url;
    final ImageView imageView;
    final boolean centerCrop;
    final boolean dontAnimate;
    /**
     * In dp; 0 means square corners.
     */
    final int cornerRadius;
    final Drawable placeholderDrawable;
    final Target<GlideDrawable> target;
    final boolean asBitmap;
    final Target<Bitmap> bitmapTarget;

    /**
     * Copies each field, so changing the builder after build() leaves this request unchanged.
     */
    private ImageRequest(ImageRequestBuilder builder) {
        url = builder.url;
        imageView = builder.imageView;
        placeholder = builder.placeholder;
        diskCacheStrategy = builder.diskCacheStrategy;
        centerCrop = builder.centerCrop;
        dontAnimate = builder.dontAnimate;
        cornerRadius = builder.cornerRadius;
        placeholderDrawable = builder.placeholderDrawable;
        target = builder.target;
        asBitmap = builder.asBitmap;
        bitmapTarget = builder.bitmapTarget;
    }

    public static class ImageRequestBuilder {
        private String url;
        private ImageView imageView;
        private int placeholder;
        private DiskCacheStrategy diskCacheStrategy;
        private boolean centerCrop;
        private boolean dontAnimate;
        private int cornerRadius;
        private Drawable placeholderDrawable;
        private Target<GlideDrawable> target;
        private boolean asBitmap;
        private Target<Bitmap> bitmapTarget;

        /** The app's usual settings: the grey placeholder while loading. */
        public ImageRequestBuilder withDefaults() {
            // Only sets the placeholder resource. A later placeholder(int) replaces it, and a
            // placeholder(Drawable) takes precedence in the loader whatever the order.
            return placeholder(android.R.color.darker_gray);
        }

        public ImageRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Both into forms may be set; the loader then uses the ImageView and ignores the target.
         */
        public ImageRequestBuilder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder into(Target<GlideDrawable> target) {
            this.target = target;
            return this;
        }

        /** Loads the picture as a Bitmap, into the target given with target(). */
        public ImageRequestBuilder asBitmap() {
            // Switches the loader to the bitmap path, where only url and bitmapTarget count.
            asBitmap = true;
            return this;
        }

        /**
         * Takes a Bitmap target rather than a GlideDrawable one, and is read only when asBitmap()
         * was called.
         */
        public ImageRequestBuilder target(Target<Bitmap> target) {
            bitmapTarget = target;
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

        public ImageRequestBuilder centerCrop() {
            centerCrop = true;
            return this;
        }

        public ImageRequestBuilder dontAnimate() {
            dontAnimate = true;
            return this;
        }

        /** Rounds the picture's corners by this many dp. */
        public ImageRequestBuilder cornerRadius(int dp) {
            // For example, 8 here reaches DimenUtils.dpToPx at load time, while 0 keeps the
            // corners square.
            cornerRadius = dp;
            return this;
        }

        public ImageRequestBuilder placeholder(Drawable placeholder) {
            placeholderDrawable = placeholder;
            return this;
        }

        /**
         * The builder stays usable, and each build() gives an independent request.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}

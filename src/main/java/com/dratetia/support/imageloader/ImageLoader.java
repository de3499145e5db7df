/*
 * Turns an ImageRequest into one Glide call. The bitmap path goes straight to its Bitmap target.
 * Otherwise a drawable request is given the requested crop, rounding, animation, placeholder and
 * cache settings, then started by into(). A request with neither an ImageView nor a target never
 * reaches into(), so nothing is loaded.
 */
package com.dratetia.support.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/** Loads pictures into views with Glide as an ImageRequest asks. */
public final class ImageLoader {

    private ImageLoader() {
    }

    @SuppressWarnings("unchecked")
    public static void displayImage(Context context, ImageRequest request) {
        // The bitmap path uses only url and bitmapTarget; crop, corners, placeholder and cache
        // settings are not applied to it.
        if (request.asBitmap) {
            Glide.with(context).load(request.url).asBitmap().into(request.bitmapTarget);
            return;
        }
        DrawableRequestBuilder<String> builder = Glide.with(context).load(request.url);
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (request.centerCrop) {
            // Added first, so the corners are rounded on the cropped picture rather than on the
            // original.
            transformations.add(new CenterCrop(context));
        }
        if (request.cornerRadius > 0) {
            // cornerRadius is in dp and passes through DimenUtils.dpToPx first; 0 or less means no
            // rounding.
            transformations.add(new RoundedCorners(context, DimenUtils.dpToPx(request.cornerRadius)));
        }
        if (!transformations.isEmpty()) {
            // Set only when at least one transformation was asked for. The raw array makes the
            // cast unchecked, hence the suppression on the method.
            builder.bitmapTransform(transformations.toArray(new Transformation[0]));
        }
        if (request.dontAnimate) {
            builder.dontAnimate();
        }
        // A Drawable placeholder wins over a resource id, and an id of 0 means no placeholder.
        if (request.placeholderDrawable != null) {
            builder.placeholder(request.placeholderDrawable);
        } else if (request.placeholder != 0) {
            builder.placeholder(request.placeholder);
        }
        // Null leaves Glide's default disk caching in place.
        if (request.diskCacheStrategy != null) {
            builder.diskCacheStrategy(request.diskCacheStrategy.glideStrategy);
        }
        // The ImageView wins when both it and a target are set.
        if (request.imageView != null) {
            builder.into(request.imageView);
        } else if (request.target != null) {
            builder.into(request.target);
        }
    }

    private static class RoundedCorners extends BitmapTransformation {
        private final int radius;

        RoundedCorners(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Draws at the source's own size into a new ARGB_8888 bitmap, not using pool, outWidth
            // or outHeight. The CLAMP shader maps source pixels one to one, and everything outside
            // the rounded rectangle stays transparent.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key of transformed results, so each radius is cached
            // separately.
            return "rounded" + radius;
        }
    }
}

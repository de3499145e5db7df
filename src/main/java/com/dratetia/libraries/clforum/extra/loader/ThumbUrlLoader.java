/*
 * A Glide StreamModelLoader for String models. The string is wrapped in a GlideUrl and fetched
 * over HTTP by HttpUrlFetcher; the requested width and height play no part in the request.
 */
package com.dratetia.libraries.clforum.extra.loader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/** Loads a picture's thumbnail straight from its address. */
public class ThumbUrlLoader implements StreamModelLoader<String> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new HttpUrlFetcher(new GlideUrl(model));
    }
}

/*
 * Wraps Glide's own enum one to one, so callers pick a strategy without naming Glide; ImageLoader
 * reads glideStrategy when it builds a request.
 */
package com.dratetia.support.imageloader;

/** Which images the loader keeps on disk: none, the original, the resized result, or both. */
public enum DiskCacheStrategy {
    NONE(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE),
    SOURCE(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE),
    RESULT(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT),
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

    /**
     * Package-private so that only code in this package, such as ImageLoader, reads it.
     */
    final com.bumptech.glide.load.engine.DiskCacheStrategy glideStrategy;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glideStrategy) {
        this.glideStrategy = glideStrategy;
    }
}

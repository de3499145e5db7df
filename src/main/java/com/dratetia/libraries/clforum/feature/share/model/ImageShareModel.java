/*
 * Holds the address of a picture to share, set once in the constructor and never changed.
 */
package com.dratetia.libraries.clforum.feature.share.model;

/** A picture to share, by its address. */
public class ImageShareModel {
    private final String url;

    public ImageShareModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

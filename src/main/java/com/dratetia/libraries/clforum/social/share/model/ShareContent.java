/*
 * Immutable: its three public final fields are set once, and ShareController reads the title,
 * image and tid from them.
 */
package com.dratetia.libraries.clforum.social.share.model;

/** What a share carries: a picture, the topic it comes from and a title. */
public class ShareContent {
    public final String image;
    public final String tid;
    public final String title;

    public ShareContent(String image, String tid, String title) {
        this.image = image;
        this.tid = tid;
        this.title = title;
    }
}

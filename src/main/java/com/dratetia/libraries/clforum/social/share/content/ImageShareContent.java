/*
 * Only a distinct type: its constructor passes image, tid and title to ShareContent unchanged and
 * in that order.
 */
package com.dratetia.libraries.clforum.social.share.content;

import com.dratetia.libraries.clforum.social.share.model.ShareContent;

/** One picture of a topic shared by itself. */
public class ImageShareContent extends ShareContent {
    public ImageShareContent(String image, String tid, String title) {
        super(image, tid, title);
    }
}

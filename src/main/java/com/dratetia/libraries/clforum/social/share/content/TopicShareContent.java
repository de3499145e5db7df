/*
 * Like ImageShareContent, only a distinct type; its arguments reach ShareContent unchanged, in
 * image, tid, title order.
 */
package com.dratetia.libraries.clforum.social.share.content;

import com.dratetia.libraries.clforum.social.share.model.ShareContent;

/** A topic shared as a whole, its first picture as the thumbnail. */
public class TopicShareContent extends ShareContent {
    public TopicShareContent(String image, String tid, String title) {
        super(image, tid, title);
    }
}

/*
 * A base row holding an article id; FeedItem extends it.
 */
package com.dratetia.libraries.clforum.model.info;

/** A list row that leads to an information article. */
public class InfoItem {
    /**
     * The only field, exposed through a getter alone.
     */
    private String info_tid;

    public String getInfo_tid() {
        return info_tid;
    }
}

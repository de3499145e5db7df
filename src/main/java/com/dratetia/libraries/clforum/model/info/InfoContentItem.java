/*
 * An immutable row that carries only the article id given to its constructor; getInfoId returns
 * that id unchanged.
 */
package com.dratetia.libraries.clforum.model.info;

/** The article's row in the detail list: its title and content blocks. */
public class InfoContentItem {
    private final String infoId;

    public InfoContentItem(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoId() {
        return infoId;
    }
}

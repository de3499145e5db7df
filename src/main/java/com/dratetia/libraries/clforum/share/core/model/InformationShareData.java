/*
 * Computes its text once, in the constructor. The text is the title alone when src_url is null or
 * empty; otherwise it is the title, a space and src_url, so title "T" and src_url "U" give "T U".
 */
package com.dratetia.libraries.clforum.share.core.model;

import android.text.TextUtils;

import com.dratetia.libraries.clforum.model.info.InfoModel;

/** What sharing an article sends: its title, and its page when it has one. */
public class InformationShareData {
    private final String text;

    public InformationShareData(InfoModel info) {
        text = TextUtils.isEmpty(info.getSrc_url()) ? info.getTitle() : info.getTitle() + " " + info.getSrc_url();
    }

    public String getText() {
        return text;
    }
}

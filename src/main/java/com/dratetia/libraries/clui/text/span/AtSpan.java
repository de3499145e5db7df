/*
 * A foreground-colour span that also carries the mentioned user's uid, so code walking the text's
 * spans can find whom each mention names.
 */
package com.dratetia.libraries.clui.text.span;

import android.text.style.ForegroundColorSpan;

/** Marks an @-mention of a user (uid) in the text, drawn in the link colour. */
public class AtSpan extends ForegroundColorSpan {
    private final String uid;

    public AtSpan(String uid, int color) {
        super(color);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

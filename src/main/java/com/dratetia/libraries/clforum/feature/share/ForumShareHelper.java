/*
 * Extends ShareHelper and fills its inherited text field with the picture's address, so the text
 * ShareHelper shares is that URL.
 */
package com.dratetia.libraries.clforum.feature.share;

import android.app.Activity;

import com.dratetia.libraries.clforum.feature.share.model.ImageShareModel;
import com.dratetia.libraries.clforum.share.core.ShareHelper;

/** Shares a forum picture (its address) through the share sheet. */
public class ForumShareHelper extends ShareHelper {
    private final ShareType type;

    public ForumShareHelper(Activity activity, ShareType type) {
        super(activity);
        this.type = type;
    }

    public void setShareContent(ImageShareModel content) {
        // Each call replaces the text set by the previous one.
        text = content.getUrl();
    }
}

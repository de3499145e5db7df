/*
 * Adds one step to ShareHelper: setShareData copies the data's text into the inherited text that
 * show sends.
 */
package com.dratetia.libraries.clforum.share.core;

import android.app.Activity;

import com.dratetia.libraries.clforum.share.core.model.InformationShareData;

/** Shares an article. */
public class ShareManager extends ShareHelper {

    public ShareManager(Activity activity) {
        super(activity);
    }

    public void setShareData(InformationShareData data) {
        text = data.getText();
    }
}

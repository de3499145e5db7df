/*
 * Builds a plain-text ACTION_SEND intent from the text field and opens the system chooser on the
 * activity given to the constructor. Subclasses are the ones that set text.
 */
package com.dratetia.libraries.clforum.share.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through the system's share sheet: no share SDK is in this build, so no channel
 * reports back and the listener is only kept.
 */
public class ShareHelper {

    public interface ShareListener {
        void onSuccess(ShareChannel type);

        void onFailure(ShareChannel type);

        void onCancel(ShareChannel type);

        void onStart(ShareChannel type);
    }

    protected final Activity activity;
    /**
     * Stays null until a subclass such as ShareManager sets it, so set the share data before
     * calling show.
     */
    protected String text;
    private ShareListener listener;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // createChooser lets the user pick any app that accepts text/plain, under this fixed
        // title.
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }

    public void release() {
        // Clears only the listener; a chooser that is already shown stays open.
        listener = null;
    }
}

/*
 * show builds a list dialog from every ShareType label in declaration order. On a tap it hands the
 * matching type, the current content and the listener to its ShareController. content and listener
 * are read when the user taps, not when show runs.
 */
package com.dratetia.libraries.clforum.social.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dratetia.libraries.clforum.social.share.model.ShareContent;

/** The share panel: lists the share types and shares the content to the one picked. */
public class ShareHelper {
    private final Activity activity;
    private final ShareController controller;
    private ShareContent content;
    private ShareController.Listener listener;
    private AlertDialog dialog;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        this.controller = new ShareController(activity);
    }

    public void setContent(ShareContent content) {
        this.content = content;
    }

    public void setListener(ShareController.Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // labels[i] and types[i] share an index, so the dialog's which selects the type whose
        // label was tapped; which 2 is TYPE_WEIBO.
        final ShareType[] types = ShareType.values();
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            labels[i] = types[i].label;
        }
        dialog = new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A listener that was never set is passed on as null, and ShareController calls it
                // at once.
                controller.share(types[which], content, listener);
            }
        }).create();
        // Each show creates a new dialog and replaces this field, so release reaches only the
        // latest one.
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

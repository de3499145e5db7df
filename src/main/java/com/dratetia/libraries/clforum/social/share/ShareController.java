/*
 * Passes the share module's ShareManager the type's constant name and the content's title, image
 * and tid, then maps its boolean result onto the listener.
 */
package com.dratetia.libraries.clforum.social.share;

import android.app.Activity;

import com.dratetia.clshare.core.ShareManager;
import com.dratetia.libraries.clforum.social.share.model.ShareContent;

/** Hands a share to the share module and tells the listener how it went. */
public class ShareController {
    private final Activity activity;

    public ShareController(Activity activity) {
        this.activity = activity;
    }

    public void share(ShareType type, ShareContent content, Listener listener) {
        // listener must not be null. onStart fires before the share, and onCancel is never called
        // here.
        listener.onStart(type);
        // type.name() passes the constant's name, such as "TYPE_WEIBO", not its label.
        if (ShareManager.getInstance().share(activity, type.name(), content.title, content.image, content.tid)) {
            listener.onSuccess(type);
        } else {
            listener.onFailure(type);
        }
    }

    public interface Listener {
        void onSuccess(ShareType type);

        void onFailure(ShareType type);

        void onStart(ShareType type);

        void onCancel(ShareType type);
    }
}

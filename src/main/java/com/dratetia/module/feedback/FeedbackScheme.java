/*
 * Ignores any link whose host is not clfeedback, then picks the screen by path.
 */
package com.dratetia.module.feedback;

import android.content.Context;
import android.net.Uri;

/**
 * The feedback links (any scheme, host clfeedback): /home the feedback home, /fill?type=&referer=
 * the form. True when the link opened its screen.
 */
public final class FeedbackScheme {

    private FeedbackScheme() {
    }

    public static boolean handle(Context context, Uri uri) {
        if (!"clfeedback".equals(uri.getHost())) {
            return false;
        }
        // String.valueOf turns a null path into the text null, which matches no case, so the
        // switch cannot throw.
        switch (String.valueOf(uri.getPath())) {
            case "/home":
                FeedbackActivity.start(context);
                return true;
            case "/fill":
                // Missing query parameters arrive as null; the form later sends them as empty
                // strings.
                FillFeedbackActivity.start(context, uri.getQueryParameter("type"), uri.getQueryParameter("referer"), null);
                return true;
            default:
                return false;
        }
    }
}

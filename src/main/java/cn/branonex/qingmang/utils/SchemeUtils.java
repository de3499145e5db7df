/*
 * Opens a Uri with a generic ACTION_VIEW intent and reports whether any app accepted it.
 */
package cn.branonex.qingmang.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hands a link no module took to whatever app on the device views it. */
public final class SchemeUtils {

    private SchemeUtils() {
    }

    /** False when no app views the link. */
    public static boolean open(Context context, Uri uri) {
        try {
            // The intent carries no new-task flag, so context should be an activity; only a
            // missing handler is caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

/*
 * Switches an activity's requested orientation between fixed portrait and fixed landscape.
 */
package com.dratetia.libraries.clforum.widget.video.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/** Turns the screen of a video between portrait and landscape (full screen). */
public final class VideoScreenHelper {

    private VideoScreenHelper() {
    }

    public static void toggleFullScreen(View player) {
        // The view's context must be the Activity itself; with any other context this cast fails.
        Activity activity = (Activity) player.getContext();
        // Any orientation other than landscape, such as unspecified or sensor, counts as portrait
        // here and so turns to landscape.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setPortrait(activity);
        } else {
            setLandscape(activity);
        }
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

/*
 * Writes each event and label as one info line under the tag cllg_stat; the context parameter is
 * not used.
 */
package com.dratetia.libraries.login.analytics;

import android.content.Context;
import android.util.Log;

/** Usage events of the password pages; no analytics service is in this build, so they go to the log. */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(Context context, String event, String label) {
        Log.i("cllg_stat", event + ": " + label);
    }
}

/*
 * Each event becomes one info log line under the tag cllg_stat, formatted as event, colon, label;
 * the context is ignored.
 */
package com.dratetia.libraries.login.statistics;

import android.content.Context;
import android.util.Log;

/** Usage events of the login pages; no analytics service is in this build, so they go to the log. */
public final class StatisticsHelper {

    private StatisticsHelper() {
    }

    public static void onEvent(Context context, String event, String label) {
        Log.i("cllg_stat", event + ": " + label);
    }
}

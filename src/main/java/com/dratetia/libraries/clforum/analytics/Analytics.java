package com.dratetia.libraries.clforum.analytics;

import android.content.Context;
import android.util.Log;

/** The forum's usage events (event id and label); no analytics service is built in, so they go to the log. */
public final class Analytics {

    private Analytics() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("clforum_stat", eventId + ": " + label);
    }
}

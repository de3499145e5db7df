/*
 * Holds only a static method, and the private constructor blocks instances. onEvent ignores its
 * context and logs "event: label".
 */
package com.dratetia.libraries.clforum.analytics;

import android.content.Context;
import android.util.Log;

/** Records a user event (event id and label); no statistics SDK is in the build, so it goes to the log. */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String event, String label) {
        Log.i("Analytics", event + ": " + label);
    }
}

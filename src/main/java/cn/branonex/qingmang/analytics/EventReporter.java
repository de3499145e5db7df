/*
 * Each event becomes one info log line under the tag EventReporter, formatted as "eventId: label",
 * for example "share: wechat".
 */
package cn.branonex.qingmang.analytics;

import android.content.Context;
import android.util.Log;

/** Usage events (event id and label); written to the log, as no analytics service is built in. */
public final class EventReporter {

    private EventReporter() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("EventReporter", eventId + ": " + label);
    }
}

/*
 * Sends one event named ad_request_ followed by the zone id, whose text is the page URL, the
 * method and the request URL, space-separated; a null method is written as GET.
 */
package cn.branonex.qingmang.stats;

import android.content.Context;

import cn.branonex.qingmang.analytics.EventReporter;

/** Reports a request an ad page made, under its ad zone, as a usage event. */
public final class RequestReporter {

    private RequestReporter() {
    }

    public static void report(Context context, String zoneId, String pageUrl, String method, String url) {
        EventReporter.onEvent(context, "ad_request_" + zoneId, pageUrl + " " + (method == null ? "GET" : method) + " " + url);
    }
}

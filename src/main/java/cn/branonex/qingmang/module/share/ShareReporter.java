/*
 * Builds one space-separated line from the type's name, the id, the topic id and the channel
 * string, and sends it under the event name share, with the context taken from the courier
 * manager.
 */
package cn.branonex.qingmang.module.share;

import cn.branonex.qingmang.analytics.EventReporter;

import com.dratetia.support.courier.CourierManager;

/** Reports a finished share as a usage event: what was shared, its id and topic, and the channel. */
public final class ShareReporter {

    private ShareReporter() {
    }

    public static void report(ShareType type, int id, String tid, String channel) {
        EventReporter.onEvent(CourierManager.getInstance().getContext(), "share", type + " " + id + " " + tid + " " + channel);
    }
}

/*
 * Uses the same storage as PostStatsHelper in its own preferences file, so reply counts never
 * overwrite post counts.
 */
package com.dratetia.libraries.clforum.stats;

import android.content.Context;

/** Remembers the reply count last seen for each topic. */
public class ReplyStatsHelper extends PostStatsHelper {

    public ReplyStatsHelper(Context context) {
        super(context, "clforum_reply_stats");
    }
}

/*
 * Counts the guide showings in its own preferences file and shows the guide or vote hint as a
 * toast.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;

import com.dratetia.libraries.clforum.utils.ToastUtils;

/** The car-vote hints of a choose-car question: the guide is shown the first times only. */
public final class CarVoteHelper {
    private CarVoteHelper() {
    }

    public static int getUsedTimes(Context context) {
        return context.getSharedPreferences("clforum_car_vote", Context.MODE_PRIVATE).getInt("guide_times", 0);
    }

    public static void showGuideTip(Context context) {
        // Each showing adds one to the stored count, which starts at 0, and getUsedTimes reads it
        // back to limit how often the guide appears.
        context.getSharedPreferences("clforum_car_vote", Context.MODE_PRIVATE).edit()
                .putInt("guide_times", getUsedTimes(context) + 1).apply();
        ToastUtils.show(context, "添加车型，让车友帮你投票选车");
    }

    public static void showVoteTip(Context context) {
        ToastUtils.show(context, "车友可以为你添加的车型投票");
    }
}

/*
 * Keeps, per activity, a list of Closeables in one static map that every instance shares; with
 * wraps an activity, and release takes that activity's list out of the map and closes each entry
 * in turn.
 */
package com.dratetia.support.lifecycle;

import android.app.Activity;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** What an activity holds until it goes (open streams, players); release closes them all. */
public final class ActivityResources {

    /**
     * A WeakHashMap, so an entry does not keep a finished activity reachable.
     */
    private static final Map<Activity, List<Closeable>> HELD = new WeakHashMap<>();
    private final Activity activity;

    private ActivityResources(Activity activity) {
        this.activity = activity;
    }

    public static ActivityResources with(Activity activity) {
        return new ActivityResources(activity);
    }

    public void release() {
        // The list is removed before closing, so a second release closes nothing; a missing list
        // counts as empty.
        List<Closeable> resources = HELD.remove(activity);
        for (Closeable resource : resources == null ? new ArrayList<Closeable>() : resources) {
            try {
                resource.close();
            } catch (IOException ignored) {
            }
        }
    }
}

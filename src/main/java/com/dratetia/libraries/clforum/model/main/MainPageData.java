/*
 * A read-only holder of a slot's update time and its list of entries.
 */
package com.dratetia.libraries.clforum.model.main;

import java.util.List;

/** An operation slot's entries (search hint, hot words, ...), each a text shown until its end time, and when the server last changed them. */
public class MainPageData {
    /**
     * Kept as a string, unlike Entry's long end_time.
     */
    private String updated_at;
    private List<Entry> list;

    public String getUpdated_at() {
        return updated_at;
    }

    public List<Entry> getList() {
        return list;
    }

    public static class Entry {
        private String text;
        /** Seconds since the epoch. */
        private long end_time;

        public String getText() {
            return text;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}

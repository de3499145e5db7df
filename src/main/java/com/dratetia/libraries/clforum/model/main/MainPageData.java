package com.dratetia.libraries.clforum.model.main;

import java.util.List;

/** Operation entries the server hands out (search hint, hot words): each a text shown until its end time. */
public class MainPageData {
    private List<Entry> list;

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

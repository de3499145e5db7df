package com.dratetia.libraries.clforum.model.main;

import java.util.List;

/** An operation slot's entries and when the server last changed them. */
public class MainPageData {
    private String updated_at;
    private List<Entry> list;

    public String getUpdated_at() {
        return updated_at;
    }

    public List<Entry> getList() {
        return list;
    }

    /** One entry: its text and when it stops showing (seconds). */
    public static class Entry {
        private String text;
        private long end_time;
    }
}

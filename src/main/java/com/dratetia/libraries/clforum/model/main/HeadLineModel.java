package com.dratetia.libraries.clforum.model.main;

/**
 * One item of a channel's headline feed: subject is the headline, title the source line under it,
 * tag the label above it (highlighted when is_original is 1), content the summary, pic the picture.
 */
public class HeadLineModel {
    public String tid;
    public String subject;
    public String title;
    public String tag;
    public String content;
    public String pic;
    public String is_original;

    /** A label of the feed, by id and name. */
    public static class Tag {
        public String id;
        public String name;
    }
}

/*
 * Generic page of topics of type T; pos is the marker for the following page, kept as an opaque
 * string and read back only through getPos.
 */
package com.dratetia.libraries.clforum.model;

import java.util.List;

/** One page of topics and the position to ask the next page after. */
public class TopicPage<T> {
    private List<T> topic;
    private String pos;

    public List<T> getTopic() {
        return topic;
    }

    public String getPos() {
        return pos;
    }
}

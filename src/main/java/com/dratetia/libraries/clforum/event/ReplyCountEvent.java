/*
 * Carries a topic id and its new reply count, both filled in through the setters.
 */
package com.dratetia.libraries.clforum.event;

/** Posted when a topic's reply count changes, so other screens can show the new count. */
public class ReplyCountEvent {
    private String tid;
    private int count;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

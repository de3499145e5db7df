/*
 * A mutable row that an editor fills through setters; both fields start null until set.
 */
package com.dratetia.libraries.clforum.model.forum;

import java.util.List;

/** One row of a post being written: its text and its pictures (at most 9). */
public class ContentBlock {
    private String describe;
    private List<String> urls;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getUrls.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}

/*
 * Mutable pair of a picture path and its caption. The no-argument constructor leaves both null,
 * and setUrl lets the path be replaced after the picture is uploaded.
 */
package com.dratetia.libraries.clforum.model;

/** A picture attached to a draft: its path (local, or the server's once uploaded) and its caption. */
public class DraftImagePath {
    private String url;
    private String describe;

    public DraftImagePath() {
    }

    public DraftImagePath(String url, String describe) {
        this.url = url;
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}

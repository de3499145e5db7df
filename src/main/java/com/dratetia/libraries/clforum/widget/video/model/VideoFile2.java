/*
 * A mutable holder for one file path, null until setPath is called; RecordHistoryView fills it
 * before posting it.
 */
package com.dratetia.libraries.clforum.widget.video.model;

/** A video file on the device that is sent as it is. */
public class VideoFile2 {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

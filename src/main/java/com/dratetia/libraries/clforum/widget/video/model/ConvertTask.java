/*
 * Holds one video's media store values, all fixed when the task is made, so a task that is handed
 * on never changes afterwards.
 */
package com.dratetia.libraries.clforum.widget.video.model;

/** A video from the device's media store, to be transcoded before it is sent; duration in ms. */
public class ConvertTask {
    private final int id;
    private final String title;
    private final String path;
    private final long size;
    private final long duration;
    private final String thumbnail;

    /**
     * Values are stored as given with no checks, so a null path or thumbnail stays null.
     */
    public ConvertTask(int id, String title, String path, long size, long duration, String thumbnail) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /** The media store uri of the video, from which its picture loads. */
    public String getThumbnail() {
        return thumbnail;
    }
}

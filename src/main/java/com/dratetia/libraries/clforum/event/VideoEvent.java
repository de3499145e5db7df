/*
 * The fields are public and the setters return the event, so an event can be built in a chain.
 * setPath and setData write the same field, so whichever is called last wins.
 */
package com.dratetia.libraries.clforum.event;

/** A video step posted on the EventBus: type says which, data carries its value (a path, a count, a task). */
public class VideoEvent {
    public int type;
    public Object data;

    public VideoEvent setType(int type) {
        this.type = type;
        return this;
    }

    public VideoEvent setData(Object data) {
        this.data = data;
        return this;
    }

    /** A recorded file's path, carried as the data. */
    public VideoEvent setPath(String path) {
        this.data = path;
        return this;
    }
}

/*
 * An exception that carries an int code next to its message.
 */
package com.dratetia.libraries.clforum.widget.video.exception;

/** The chosen video can't be sent (yet): code 0 while transcoding, else the item's error type. */
public class VideoTransException extends Exception {
    private int code;

    public VideoTransException(String message) {
        super(message);
    }

    /**
     * Returns this, so it chains onto the constructor; if it is never called, the code stays 0.
     */
    public VideoTransException setCode(int code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }
}

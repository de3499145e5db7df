package com.dratetia.libraries.clvideo.config;

/** Build switches of the video module. */
public class VideoConfig {
    /**
     * True only on builds that ship the native VideoFile library (a device codec, not in this
     * build); while false nothing loads or calls it and the video screens stay in their
     * "plugin not loaded" state.
     */
    public static boolean videoFileEnabled = false;
}

/*
 * Three callbacks a player sends to whoever handles its network, stop and completion.
 */
package com.dratetia.libraries.clforum.widget.video.helper;

/** Hears what the video player does: asks before mobile data, stops, finishes. */
public interface PlaybackAgent {
    void onMobileNetwork();

    void onStop();

    void onComplete();
}

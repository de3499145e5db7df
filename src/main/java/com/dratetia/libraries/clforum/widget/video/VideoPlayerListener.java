/*
 * Callbacks a player calls as playback moves through preparing, buffering, starting, seeking,
 * pausing and completing, with buffer percent and progress updates between.
 */
package com.dratetia.libraries.clforum.widget.video;

/** What a ClVideoView reports while it plays. */
public interface VideoPlayerListener {
    void onVideoSizeChanged(int current, int duration);

    void onVideoPrepared();

    void onVideoBuffering();

    void onVideoStarted();

    void onVideoCompleted();

    void onSeekComplete(int current, int total);

    void onBufferUpdate(int percent);

    void onLoadingStart();

    void onLoadingEnd();

    void onVideoPaused();

    void onProgressUpdate(int position);
}

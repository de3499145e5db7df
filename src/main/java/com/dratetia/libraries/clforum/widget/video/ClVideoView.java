/*
 * A VideoView that listens to its own player's prepared, completion and info events and passes
 * them, with its own start and pause, to a VideoPlayerListener. A Runnable posted on the view
 * reports the position every second while playing: start posts it, and pause, completion and
 * release remove it. The prepared and paused flags track state for callers, and setVideoPath
 * remembers the path.
 */
package com.dratetia.libraries.clforum.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The platform's video view reporting to a VideoPlayerListener, with the play position every second. */
public class ClVideoView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener {
    private VideoPlayerListener listener;
    private boolean prepared;
    private boolean paused;
    /**
     * Posts itself again every second even when not playing or with no listener, so only
     * removeCallbacks ends the loop.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPlaying()) {
                listener.onProgressUpdate(getCurrentPosition());
            }
            postDelayed(this, 1000);
        }
    };

    private String videoPath;

    public ClVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnInfoListener(this);
    }

    public void setMediaPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** The file the full-screen player shows: kept so the player can tell what it plays. */
    @Override
    public void setVideoPath(String path) {
        videoPath = path;
        super.setVideoPath(path);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void play(String url) {
        // Cleared before the new source is set, so isPrepared stays false until onPrepared runs
        // for it.
        prepared = false;
        // This path is not stored: getVideoPath keeps returning whatever setVideoPath last
        // received.
        setVideoURI(Uri.parse(url));
        // VideoView's start before prepare only records the request and plays once prepared, so
        // calling it right away is enough.
        start();
    }

    @Override
    public void start() {
        super.start();
        paused = false;
        // Removing first means repeated starts never leave two copies of the loop running.
        removeCallbacks(progress);
        post(progress);
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        removeCallbacks(progress);
        if (listener != null) {
            listener.onVideoPaused();
        }
    }

    public void release() {
        // Stops playback and resets both flags and the progress loop; the listener stays set.
        stopPlayback();
        prepared = false;
        paused = false;
        removeCallbacks(progress);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        // Set on the player handed over at each prepare, since VideoView has no setter for
        // buffering updates.
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferUpdate(percent);
                }
            }
        });
        if (listener != null) {
            listener.onVideoPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Completion ends the progress loop, and paused keeps its earlier value.
        removeCallbacks(progress);
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            listener.onLoadingStart();
        } else if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            listener.onLoadingEnd();
        }
        // Returning false tells the player this info was not handled here; codes other than
        // buffering start and end are ignored.
        return false;
    }
}

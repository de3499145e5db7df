package com.dratetia.libraries.clforum.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/** Plays a video file on a loop with the platform player once its surface is ready. */
public class ClVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private String path;
    private MediaPlayer player;

    public ClVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return path;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setSurface(new Surface(surface));
            player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

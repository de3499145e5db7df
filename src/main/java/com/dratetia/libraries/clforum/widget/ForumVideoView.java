/*
 * Shows a cover image for a video URL and plays the video in place through
 * VideoPlayManager.playForeverSilence once a complete local copy exists. getPlayState compares the
 * stored download with the size from DurationUtils.getVideoInfo. On a match it keeps the file in
 * videoFile and a TextureView is added, whose surface callback starts a player and records
 * playerId; otherwise DownloadManager fetches the file and DownloadCallback rebuilds the view on
 * success. Scroll changes and VideoEvent posts re-run the on-screen check to start or stop
 * playback, and detaching from the window stops it. A tap on the video surface opens a full-screen
 * player through the courier client.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.libraries.clvideo.callback.SimpleCallBack;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener2;
import com.dratetia.support.download.state.DownloadState;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.android.DeviceInfo;
import com.dratetia.support.utils.android.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Cover image; hidden once the first video frame arrives and shown again when the surface is
     * destroyed.
     */
    private ImageView controlImage;
    private View startButton;
    private View loadingView;
    private TextureView textureView;

    /**
     * While empty or null, isVisibleOnScreen returns false, so scroll and event checks treat the
     * view as off screen.
     */
    private String videoUrl;
    private boolean playing;
    /**
     * Local copy of the video, set only when getPlayState finds a file of the expected size or a
     * download succeeds; startPlayback does nothing while it is null.
     */
    private File videoFile;

    private DownloadManager downloadManager = DownloadManager.getInstance();
    ScrollListener scrollListener = new ScrollListener();
    /**
     * Id returned by playForeverSilence; -1 means no player, and each stopPlay call here is
     * followed by a reset to -1.
     */
    private int playerId = -1;
    /**
     * Looked up once per view and may be null, which onClick checks before opening full screen.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    private String sourceTag;

    /**
     * Added to the view tree only while attached, so it fires on any scroll in the window. An
     * on-screen view rechecks its state, which may attach a player or start a download; an
     * off-screen one with a known file stops playback.
     */
    class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            if (isVisibleOnScreen()) {
                updatePlayState();
            } else {
                if (videoFile != null) {
                    stopPlayback();
                }
            }
        }
    }

    public ForumVideoView(Context context) {
        this(context, null);
    }

    public ForumVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout directly into this view, so the findViewById calls below find its
        // children.
        View.inflate(getContext(), R.layout.clforum_video_view_layout, this);
        controlImage = (ImageView) findViewById(R.id.short_video_control_img);
        startButton = findViewById(R.id.short_video_control_start);
        loadingView = findViewById(R.id.short_video_control_loading);
        setupClickListeners();
    }

    /**
     * Switching source drops the current TextureView first, so a view reused for another URL does
     * not keep the old surface while the new cover and play state are applied.
     */
    public void setVideoSource(String url, String tag,int position) {
        this.videoUrl = url;
        sourceTag = tag;
        removeTextureView();
        refreshCover();
    }

    public void refreshCover() {
        if (!TextUtils.isEmpty(videoUrl)) {
            // The cover URL is the video URL with ".mp4" replaced by ".jpg", e.g. "clip.mp4"
            // becomes "clip.jpg"; a flat colour placeholder shows until it loads.
            ImageLoader.displayImage(controlImage.getContext(), new ImageRequest.ImageRequestBuilder().url(videoUrl.replace(".mp4", ".jpg")).into(controlImage).placeholder(new ColorDrawable(0xFFE9E9E9)).build());
            updatePlayState();
        }
    }

    private void setupClickListeners() {
        controlImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width as an upper bound and forces the height to three quarters of
        // it, e.g. a 720 px width gives exactly 540 px of height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        float height = (width / 4f) * 3;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so VideoEvent posts reach this view
        // only while it is attached.
        EventBus.getDefault().register(this);
        if (scrollListener != null) {
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        // Releases the player and surface whenever the view leaves the window, e.g. when a list
        // recycles it.
        stopPlayback();
    }


    /**
     * The player is stopped only if VideoPlayManager reports itself initialized; otherwise
     * playerId is left as it is.
     */
    public void stopPlayback() {
        playing = false;
        removeTextureView();
        if (VideoPlayManager.getInstance().checkInit()) {
            VideoPlayManager.getInstance().stopPlay(playerId);
            playerId = -1;
        }
    }

    @Subscribe
    public void onSoEvent(VideoEvent event) {
        // Only events with sendingTopic 23002 are handled. When on screen with a complete file,
        // the texture is rebuilt to restart playback; when off screen, playback stops.
        if (event.sendingTopic == 23002) {
            if (isVisibleOnScreen()) {
                if (getPlayState() == 2) {
                    reattachPlayerView();
                }
            } else {
                stopPlayback();
            }
        }
    }

    /**
     * Maps getPlayState to the UI. A result of 2 attaches the player view. A result of 3 shows the
     * spinner if a download is already waiting or running, starts one if the network is up, or
     * else shows the start button. A result of -1 changes nothing.
     */
    private void updatePlayState() {
        int playState = getPlayState();
        if (playState == 2) {
            attachPlayerView();
        } else if (playState == 3) {
            if (downloadManager.getState(videoUrl) == DownloadState.WAITING || downloadManager.getState(videoUrl) == DownloadState.RUNNING) {
                startButton.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
            } else if (NetworkUtils.isNetworkAvailable(getContext())) {
                startDownload();
            } else {
                loadingView.setVisibility(INVISIBLE);
                startButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Has side effects: it may set videoFile and may delete a stored download. sizeInfo[1] is
     * compared with the file's byte length. For example, "2048000" against a 2048000-byte file
     * gives 2, while a 1500000-byte file is deleted and the state stays 3, so the next check
     * downloads it again.
     */
    private int getPlayState() {
        // 3: not downloaded; 2: fully downloaded; -1: no video info
        int state = 3;
        File file = DownloadManager.getInstance().getFile(videoUrl);
        String[] sizeInfo = DurationUtils.getVideoInfo(videoUrl);
        if (sizeInfo == null || sizeInfo.length == 0) {
            state = -1;
        } else {
            if (file != null && file.exists() && file.isFile()) {
                if (Integer.valueOf(sizeInfo[1]) == file.length()) {
                    state = 2;
                    videoFile = file;
                } else {
                    downloadManager.delete(videoUrl);
                }
            }
        }
        return state;
    }

    /**
     * Cover and start button share one path: a complete file rebuilds the player view, and a
     * missing one starts a download without the network check used in updatePlayState. A tap on
     * the TextureView opens full screen with videoFile's path and sourceTag.
     */
    @Override
    public void onClick(View v) {
        if (v == startButton || v == controlImage) {
            int playState = getPlayState();
            if (playState == 2) {
                reattachPlayerView();
            } else if (playState == 3) {
                startDownload();
            }
        } else if (v == textureView) {
            if (courierClient != null) {
                courierClient.enterFullScreenVideoPlayerActivity(getContext(), videoFile.getAbsolutePath(), true,sourceTag);
            }
        }
    }

    private void startDownload() {
        // Each call passes a fresh callback that holds this view only weakly, so a pending
        // download does not keep a detached view alive.
        downloadManager.download(videoUrl, new DownloadCallback(this));
    }

    /**
     * A TextureView already inside this view is kept, so repeated checks while scrolling do not
     * restart a running player; only one parented elsewhere is dropped.
     */
    private void attachPlayerView() {
        if (textureView != null && textureView.getParent() != null && textureView.getParent() != this) {
            removeTextureView();
        }
        if (isVisibleOnScreen()) {
            if (textureView == null) {
                startButton.setVisibility(INVISIBLE);
                loadingView.setVisibility(INVISIBLE);
                textureView = new TextureView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                textureView.setLayoutParams(layoutParams);
                textureView.setSurfaceTextureListener(this);
                textureView.setOnClickListener(this);
                // Index 0 places the texture under the cover, start button and spinner, since
                // RelativeLayout draws later children on top; onFrame hides the cover once video
                // is drawn.
                addView(textureView, 0);
            }
        }
    }

    /**
     * Unlike attachPlayerView, any attached TextureView is dropped and replaced, so the new
     * surface reaches onSurfaceTextureAvailable and playback starts again.
     */
    private void reattachPlayerView() {
        if (textureView != null && textureView.getParent() != null) {
            removeTextureView();
        }
        if (isVisibleOnScreen()) {
            if (textureView == null) {
                startButton.setVisibility(INVISIBLE);
                loadingView.setVisibility(INVISIBLE);
                textureView = new TextureView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                textureView.setLayoutParams(layoutParams);
                textureView.setSurfaceTextureListener(this);
                textureView.setOnClickListener(this);
                addView(textureView, 0);
            }
        }
    }

    private void removeTextureView() {
        // A TextureView without a parent is left in the field; otherwise its listeners are cleared
        // and the field is nulled, so the next attach builds a fresh one.
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
            textureView.setSurfaceTextureListener(null);
            textureView.setOnClickListener(null);
            textureView = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view drops the texture; making it visible again does not re-add it, which
        // waits for the next state check.
        if (visibility == INVISIBLE || visibility == GONE) {
            removeTextureView();
        }

    }

    /**
     * Only the top-left corner, in window coordinates, is tested against the screen size, with
     * inclusive bounds; e.g. a view scrolled up to y = -10 counts as off screen even while most of
     * it is still visible.
     */
    private boolean isVisibleOnScreen() {
        int[] location = new int[2];
        getLocationInWindow(location);
        if (location[0] >= 0 && location[1] >= 0 && location[0] <= DeviceInfo.getScreenWidth(getContext()) && location[1] <= DeviceInfo.getScreenHeight(getContext()) && !TextUtils.isEmpty(videoUrl)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // 添加播放
        startPlayback(surface);
    }

    /**
     * Before VideoPlayManager is initialized, this only starts loading it and shows the spinner,
     * yet still sets playing; with no videoFile it returns before setting playing.
     */
    private void startPlayback(SurfaceTexture surface) {
        if (VideoPlayManager.getInstance().checkInit()) {
            if (videoFile == null) {
                return;
            } else {
                playerId = VideoPlayManager.getInstance().playForeverSilence(new Surface(surface), videoFile.getAbsolutePath(), new SimpleCallBack() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onFrame() {
                        // The first frame hides the cover, spinner and start button; each check
                        // skips a view that is already invisible.
                        if (controlImage.getVisibility() != INVISIBLE) {
                            controlImage.setVisibility(INVISIBLE);
                        }
                        if (loadingView.getVisibility() != INVISIBLE) {
                            loadingView.setVisibility(INVISIBLE);
                        }
                        if (startButton.getVisibility() != INVISIBLE) {
                            startButton.setVisibility(INVISIBLE);
                        }
                    }

                });
            }
        } else {
            VideoPlayManager.getInstance().loadAndInit(getContext());
            loadingView.setVisibility(VISIBLE);
            startButton.setVisibility(INVISIBLE);
        }
        playing = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the player before the surface goes away and restores the cover and start button,
        // so the idle look comes back.
        if (VideoPlayManager.getInstance().checkInit()) {
            VideoPlayManager.getInstance().stopPlay(playerId);
            playerId = -1;
        }
        playing = false;
        controlImage.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        startButton.setVisibility(VISIBLE);
        // Returning true lets TextureView release the SurfaceTexture once playback has stopped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Each callback reaches the view through a weak reference. It ignores the event when the view
     * is gone, has no URL, or now holds a different URL from the one downloaded, e.g. after
     * setVideoSource switched it.
     */
    private static class DownloadCallback extends DownloadListener2 {

        WeakReference<ForumVideoView> viewRef;

        public DownloadCallback(ForumVideoView videoView) {
            super();
            viewRef = new WeakReference<ForumVideoView>(videoView);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            ForumVideoView detectorView = viewRef.get();
            if (detectorView == null || TextUtils.isEmpty(detectorView.videoUrl)) {
                return;
            }
            if (!TextUtils.equals(detectorView.videoUrl, downloadInfo.getUrl())) {
                return;
            }
            detectorView.startButton.setVisibility(INVISIBLE);
            detectorView.loadingView.setVisibility(VISIBLE);
        }

        @Override
        public void onFailure(DownloadInfo downloadInfo, DownloadError downloadError) {
            ForumVideoView detectorView = viewRef.get();
            if (detectorView == null || TextUtils.isEmpty(detectorView.videoUrl)) {
                return;
            }
            if (!TextUtils.equals(detectorView.videoUrl, downloadInfo.getUrl())) {
                return;
            }
            detectorView.startButton.setVisibility(VISIBLE);
            detectorView.loadingView.setVisibility(INVISIBLE);
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo, File downloadFile) {
            ForumVideoView detectorView = viewRef.get();
            if (detectorView == null || TextUtils.isEmpty(detectorView.videoUrl)) {
                return;
            }
            if (!TextUtils.equals(detectorView.videoUrl, downloadInfo.getUrl())) {
                return;
            }
            detectorView.loadingView.setVisibility(INVISIBLE);
            // Storing the file before rebuilding lets the new TextureView's surface callback start
            // playback with it.
            detectorView.videoFile = downloadFile;
            // 下载成功后自动播放
            detectorView.reattachPlayerView();
        }

        @Override
        public void onCancel(DownloadInfo downloadInfo) {
            ForumVideoView detectorView = viewRef.get();
            if (detectorView == null || TextUtils.isEmpty(detectorView.videoUrl)) {
                return;
            }
            if (!TextUtils.equals(detectorView.videoUrl, downloadInfo.getUrl())) {
                return;
            }
            detectorView.loadingView.setVisibility(INVISIBLE);
            detectorView.startButton.setVisibility(VISIBLE);
        }
    }

}

/*
 * Lets a post carry one video. The user picks or records a video, the view shows it in a
 * RecordVideoItemView, and the add and take buttons stay locked until the video is deleted. Videos
 * arrive as EventBus events while the view is attached: a recorded path (type 3006), a chosen file
 * (3003) or a conversion task (13001). Showing a video posts a type 3007 event with data 1, and
 * deleting it posts 3007 with data 0. getPath returns the path of a shown file, while getTransPath
 * reads the item's conversion state.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.ui.FullScreenPlayerActivity;
import com.dratetia.libraries.clforum.ui.LocalVideoActivity;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.widget.video.exception.VideoTransException;
import com.dratetia.libraries.clforum.widget.video.model.ConvertTask;
import com.dratetia.libraries.clforum.widget.video.model.VideoFile2;
import com.dratetia.libraries.clforum.widget.video.widget.RecordVideoItemView;
import com.dratetia.libraries.clui.text.CenterDrawableText;
import com.dratetia.libraries.clvideo.VideoPlayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendVideoView extends RelativeLayout {

    private RecordVideoItemView videoItem;
    private CenterDrawableText addButton;
    private CenterDrawableText takeButton;

    private String path = null;

    private String sourcePath = null;

    public SendVideoView(Context context) {
        this(context, null);
    }

    public SendVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(getContext(), R.layout.clforum_send_record_video_view, this);
        addButton = (CenterDrawableText) findViewById(R.id.send_video_add);
        takeButton = (CenterDrawableText) findViewById(R.id.send_video_take);
        videoItem = (RecordVideoItemView) findViewById(R.id.send_video_view_layout);
        // Undoes showVideoFile and showVideoTask: both buttons are re-enabled at full opacity, the
        // item is hidden, 3007 with 0 is posted and the path is cleared.
        videoItem.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addButton.setClickable(true);
                addButton.setAlpha(1f);
                takeButton.setClickable(true);
                takeButton.setAlpha(1f);
                videoItem.setVisibility(GONE);
                EventBus.getDefault().post(new VideoEvent().setType(3007).setData(0));
                path = null;
                videoItem.reset();
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view only posts this request; this class does not handle type 3004.
                EventBus.getDefault().post(new VideoEvent().setType(3004));
            }
        });

        videoItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the plain file path. A view showing a conversion task has no path set,
                // so it falls back to the converted output.
                String videoPath = getPath();
                if (TextUtils.isEmpty(videoPath)) {
                    try {
                        videoPath = getTransPath();
                    } catch (VideoTransException e) {
                        // A failed or unfinished conversion is only logged. With no path, the
                        // player is not opened.
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    Intent intent = new Intent(getContext(), FullScreenPlayerActivity.class);
                    intent.putExtra("path", videoPath);
                    getContext().startActivity(intent);
                }
            }
        });

        takeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LocalVideoActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so events posted while the view is detached are
        // not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VideoEvent event) {
        if (event.type == 3006) {
            String path = (String) event.data;
            // A duration above zero counts as proof that the recorded file can be played.
            // Otherwise an error toast is shown and nothing changes.
            long time = VideoPlayManager.getInstance().getTime(path);
            if (time > 0) {
                VideoFile2 file = new VideoFile2();
                file.setPath(path);
                showVideoFile(file);
            } else {
                ToastUtils.showError(getContext(), "视频录制失败,格式不正确");
            }

        }
        if (event.type == 3003) {
            VideoFile2 videoFile = (VideoFile2) event.data;
            showVideoFile(videoFile);
        }
        if (event.type == 13001) {
            ConvertTask task = (ConvertTask) event.data;
            showVideoTask(task);
        }
    }

    private void showVideoFile(VideoFile2 videoFile) {
        videoItem.setVisibility(VISIBLE);
        addButton.setClickable(false);
        addButton.setAlpha(0.5f);
        takeButton.setClickable(false);
        takeButton.setAlpha(0.5f);
        EventBus.getDefault().post(new VideoEvent().setType(3007).setData(1));
        // Only this method sets the path field; showVideoTask leaves it as it was.
        path = videoFile.getPath();
        videoItem.setFile(videoFile);
    }

    private void showVideoTask(ConvertTask task) {
        videoItem.setVisibility(VISIBLE);
        addButton.setClickable(false);
        addButton.setAlpha(0.5f);
        takeButton.setClickable(false);
        takeButton.setAlpha(0.5f);
        EventBus.getDefault().post(new VideoEvent().setType(3007).setData(1));
        videoItem.bindVideoItem(task);
    }

    public void setSourcePath(String source) {
        // A null or empty source is ignored, and the current video stays in place.
        if (!TextUtils.isEmpty(source)) {
            this.sourcePath = source;
            loadSourceVideo();
        }
    }

    private void loadSourceVideo() {
        VideoFile2 videoFile = new VideoFile2();
        videoFile.setPath(sourcePath);
        showVideoFile(videoFile);
    }

    public String getPath() {
        return path;
    }

    /**
     * Checks in this order. While converting, it throws the item's error if there is one, or else
     * a code-0 "still converting" exception. When not converting, any error is thrown. A finished
     * conversion returns the output path. Otherwise it returns null.
     */
    public String getTransPath() throws VideoTransException {
        if (videoItem.isTranscoding()) {
            if (videoItem.getErrorInfo() != null) {
                throw new VideoTransException(videoItem.getErrorInfo().message)
                        .setCode(videoItem.getErrorInfo().type);
            }
            throw new VideoTransException("正在转码中，请稍后")
                    .setCode(0);
        }
        if (videoItem.getErrorInfo() != null) {
            throw new VideoTransException(videoItem.getErrorInfo().message)
                    .setCode(videoItem.getErrorInfo().type);
        }
        if (videoItem.isTranscodeDone()) {
            return videoItem.getTransPath();
        }
        return null;
    }

    public void resetVideo() {
        // Resets only the item view; the path field, the button states and the visibility stay as
        // they are.
        videoItem.reset();
    }
}

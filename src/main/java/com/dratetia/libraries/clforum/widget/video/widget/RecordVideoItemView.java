/*
 * Shows one picked video as a grid cell (thumbnail, seconds, file size) and, for a ConvertTask,
 * runs it through the single transcoder held by VideoPlayManager. bindVideoItem starts the
 * transcode at once if the player library is initialised; otherwise it marks the item pending and
 * loads the library, and the 23002 event later starts it. Transcoder callbacks post VideoEvents on
 * EventBus, and onEvent applies them on the main thread, but only in the view recorded as the
 * static transcodeOwner. Events reach a view only while it is attached, and reset() closes the
 * transcoder and gives up ownership.
 */
package com.dratetia.libraries.clforum.widget.video.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.config.api.UrlConst;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.widget.video.TransVideoProgress;
import com.dratetia.libraries.clforum.widget.video.model.ConvertTask;
import com.dratetia.libraries.clforum.widget.video.model.VideoFile2;
import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.libraries.clvideo.callback.VideoConvertListener;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoItemView extends RelativeLayout {

    public ImageView thumbnail;
    public TextView timeText;
    public TextView tipsText;
    public ImageView deleteButton;
    public TextView lengthText;
    public TransVideoProgress progressView;
    public View timeLayout;
    /**
     * Output path from bindVideoItem; when the end callback reports a copy, it is replaced by the
     * source path, so callers must read it through getTransPath after completion.
     */
    private String transPath = null;
    private ConvertTask videoItem = null;
    private VideoFile2 videoFile = null;

    // 转码状态 0-默认状态 1-转码中  2-出错 3-转码完成
    private AtomicInteger state = new AtomicInteger(0);

    /**
     * Last time a progress event was posted, used to throttle them; reset to 0 by each begin
     * callback.
     */
    private long lastProgressTime = 0;

    // 不为null 则转码出错
    private ErrorInfo errorInfo = null;

    // The view whose task currently runs on the shared transcoder.
    private static RecordVideoItemView transcodeOwner = null;

    public RecordVideoItemView(Context context) {
        this(context, null);
    }

    public RecordVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.clforum_layout_video_choose_layout, this);
        deleteButton = (ImageView) findViewById(R.id.item_del);
        thumbnail = (ImageView) findViewById(R.id.item_img);
        timeText = (TextView) findViewById(R.id.item_time);
        tipsText = (TextView) findViewById(R.id.item_tips);
        lengthText = (TextView) findViewById(R.id.send_video_view_length);
        timeLayout = findViewById(R.id.video_record_time_layout);
        progressView = (TransVideoProgress) findViewById(R.id.send_video_trans_progress);
        Pair<Integer, Integer> pair = DeviceInfo.getScreenSize(getContext());
        // Three thumbnails share the screen width minus 30dp, at a 4:3 ratio. For example, on a
        // 1080px screen at density 3, (1080 - 90) / 3 = 330px wide and 330 / 4 * 3 = 247px high.
        // The cell itself becomes 360 by 270.
        float width = (pair.first - DimenUtils.dpToPx(30)) / 3F;
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        LayoutParams.width = (int) width;
        LayoutParams.height = (int) (width / 4F * 3);
        thumbnail.setLayoutParams(LayoutParams);
        // Params are normally still null during construction, so new ones are made; existing ones
        // are resized in place.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(pair.first / 3, pair.first / 4);
        } else {
            params.width = pair.first / 3;
            params.height = pair.first / 4;
        }
        setLayoutParams(params);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a detached view misses the 23002 event, and a
        // pending transcode stays unstarted until that event arrives again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoEvent event) {
        // Types 13002 to 13005 come from the listener of whichever view started the transcoder, so
        // every other view drops them. The 23xxx types are handled by every attached view.
        if (event.type >= 13002 && event.type <= 13005 && transcodeOwner != this) {
            return;
        }
        if (event.type == 13002) {
            progressView.setVisibility(View.VISIBLE);
            lengthText.setText("视频转码中...");
        }
        if (event.type == 13003) {
            progressView.setProgress((Integer) event.data);
        }
        if (event.type == 13005) {
            progressView.setVisibility(View.GONE);

            ImageLoader.displayImage(getContext(),
                    new ImageRequest.ImageRequestBuilder().url(Uri.fromFile(new File(transPath)).toString())
                            .into(thumbnail).placeholder(R.drawable.video_history_item_default_pic).centerCrop().build());

            // getTime returns milliseconds, truncated here to whole seconds; for example, 65400
            // becomes 65.
            int time = VideoPlayManager.getInstance().getTime(transPath) / 1000;// ms
            timeText.setText(String.valueOf(time));
            String totalSize = Formatter.formatFileSize(getContext(), new File(transPath).length());
            lengthText.setText(totalSize);
            // The transcoder is closed after each finish or failure so the next view can start it.
            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }
        if (event.type == 13004) {// 转码失败
            progressView.setVisibility(View.GONE);
            lengthText.setText("暂不支持发表此格式的视频");
            errorInfo = new ErrorInfo("暂不支持发表此格式的视频");
            errorInfo.type = 3;
            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }

        if (event.type == 23002) {
            // State 1 here means bindVideoItem postponed the start until the library finished
            // loading.
            if (state.get() == 1) {
                startTranscode();
            }
            if (videoFile != null) {
                // setFile skipped the duration when the library was not ready, so it is filled in
                // here.
                int time = VideoPlayManager.getInstance().getTime(videoFile.getPath()) / 1000;
                timeText.setText(String.valueOf(time));
            }
        }

        if (event.type == 23003) {// 插件加载失败
            lengthText.setText("插件加载失败,请检查您的网络设置\n若网络已打开，点击重新加载");
        }

        if (event.type == 23001) {// 插件加载中
            lengthText.setText("正在加载小视频插件");
        }
    }

    public void setFile(VideoFile2 file) {
        // An empty path leaves the view and videoFile unchanged.
        if (!TextUtils.isEmpty(file.getPath())) {
            videoFile = file;
            if (VideoPlayManager.getInstance().checkInit()) {
                int time = VideoPlayManager.getInstance().getTime(file.getPath()) / 1000;
                timeText.setText(String.valueOf(time));
            } else {
                VideoPlayManager.getInstance().loadAndInit(getContext());
            }
            ImageLoader.displayImage(getContext(),
                    new ImageRequest.ImageRequestBuilder().url(Uri.fromFile(new File(file.getPath())).toString())
                            .into(thumbnail).placeholder(R.drawable.video_history_item_default_pic).centerCrop().build());
            progressView.setVisibility(View.GONE);
            String totalSize = Formatter.formatFileSize(getContext(), new File(file.getPath()).length());
            lengthText.setText(totalSize);
        }
    }

    public void bindVideoItem(ConvertTask item) {
        videoItem = item;
        transPath = UrlConst.VideoPath.getTranscodePath(getContext());
        // The task duration is in milliseconds, so it is shown as whole seconds.
        timeText.setText(String.valueOf(item.getDuration() / 1000));
        ImageLoader.displayImage(thumbnail.getContext(), new ImageRequest.ImageRequestBuilder().url(item.getThumbnail())
                .into(this.thumbnail)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .centerCrop().build());

        File videoFile = new File(item.getPath());
        // The limit is 200 × 1024 × 1024 = 209,715,200 bytes. A missing file also takes the else
        // branch and gets the same over-size error, type 1.
        if (videoFile.exists() && videoFile.length() < 200 * 1024 * 1024) {
            if (VideoPlayManager.getInstance().checkInit()) {
                startTranscode();
            } else {
                // State 1 is set before loading so the 23002 handler knows to call startTranscode.
                state.set(1);
                VideoPlayManager.getInstance().loadAndInit(getContext());
            }
        } else {
            state.set(2);
            progressView.setVisibility(View.GONE);
            lengthText.setText("暂不支持发表大于200M的视频");
            errorInfo = new ErrorInfo("暂不支持发表大于200M的视频");
            errorInfo.type = 1;
        }
    }

    private void startTranscode() {
        if (videoItem != null) {
            if (!TextUtils.isEmpty(transPath)) {
                state.set(1);
                // Ownership is taken before the start call so that the begin event posted by the
                // listener is not filtered out.
                transcodeOwner = this;
                int check = VideoPlayManager.getInstance().startTranscodeMP4File(videoItem.getPath(), transPath, new VideoConvertListener() {

                    @Override
                    public int OnBeginEvent(int i, int i1, int i2, long l, byte[] bytes) {
                        // Callbacks may arrive off the main thread; they only touch fields and
                        // post events, and onEvent does the UI work on the main thread.
                        lastProgressTime = 0;
                        EventBus.getDefault().post(new VideoEvent().setType(13002));
                        return 1;
                    }

                    @Override
                    public int OnProcessEvent(int i) {
                        long current = System.currentTimeMillis();
                        // Progress is posted at most once per 1.5 s. The first call after begin
                        // always passes because lastProgressTime is 0; for example, calls at 0.5 s
                        // and 1.2 s after a post at 0 are dropped, and one at 1.6 s is posted.
                        if ((current - lastProgressTime) > 1500) {
                            lastProgressTime = current;
                            EventBus.getDefault().post(new VideoEvent().setType(13003).setData(Integer.valueOf(i)));
                        }
                        return 1;

                    }

                    @Override
                    public void OnErrEvent(int i) {
                        state.set(2);
                        EventBus.getDefault().post(new VideoEvent().setType(13004));
                    }

                    @Override
                    public void OnEndEvent(int i) {
                        // Only positive codes other than 3 count as success, and code 1 (copy)
                        // means the source file is reused as the output. Any other code marks the
                        // task failed.
                        if (i > 0 && i != 3) {

                            if (i == 1) {// 0转码 , 1copy
                                transPath = videoItem.getPath();
                            }
                            state.set(3);
                            errorInfo = null;
                            EventBus.getDefault().post(new VideoEvent().setType(13005));
                        } else {
                            state.set(2);

                        }
                    }
                }, Integer.MAX_VALUE, 20 * 1024 * 1024);

                // A non-zero return means the transcoder did not start, so the failure is shown
                // here at once, as error type 2.
                if (check != 0) {// 失败
                    state.set(2);
                    progressView.setVisibility(View.GONE);
                    lengthText.setText("视频转码失败...");

                    VideoPlayManager.getInstance().closeTranscodeMP4File();
                    errorInfo = new ErrorInfo("视频转码失败,未知错误");
                    errorInfo.type = 2;
                }
            }
        }
    }

    public void reset() {
        // isTranscoding is also true while a start waits for the library to load; checkInit gates
        // the close call in that case.
        if ((VideoPlayManager.getInstance().checkInit() && isTranscoding())) {
            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }
        // With the owner cleared, no view accepts 13002 to 13005 events until another start.
        if (transcodeOwner == this) {
            transcodeOwner = null;
        }
        state.set(0);
        videoItem = null;
        transPath = null;
        errorInfo = null;
    }

    public String getTransPath() {
        return transPath;
    }

    public void setTransPath(String transPath) {
        this.transPath = transPath;
    }

    /**
     * True both while transcoding and while a start waits for the library to load.
     */
    public boolean isTranscoding() {
        return state.get() == 1;
    }

    public boolean isTranscodeDone() {
        return state.get() == 3;
    }

    /**
     * The type values set in this class are 1 for a file that is too large or missing, 2 for a
     * transcoder that failed to start, and 3 for a failed transcode.
     */
    public static class ErrorInfo {
        public int type;
        public String message;

        public ErrorInfo(String message) {
            this.message = message;
        }
    }

    /**
     * Null when there is no error, and also after a successful transcode, which clears it.
     */
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}

package com.dratetia.libraries.clforum.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.widget.ptr.PtrListener;
import com.dratetia.libraries.clforum.widget.video.helper.PlaybackAgent;
import com.dratetia.libraries.clforum.widget.video.helper.TimeFormatter;
import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.network.NetworkUtils;

import java.lang.ref.WeakReference;

public class ClVideoPlayerView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView startButton;      // 中心开始按钮
    private ProgressBar loadingBar;     // 加载动画
    private ProgressBar bottomProgressBar;  // 底部播放器进度
    private ImageView fullscreenButton;     // 全屏按钮
    private SeekBar progressBar;            // 播放进度条
    private TextView currentTimeText;       // 进度
    private TextView totalTimeText;         // 总时长
    private ClVideoView videoView;          // 视频播放控件

    private LinearLayout bottomControls;    // 底部控制条
    private TextView titleText;             // 标题
    private ImageView backButton;           // 返回按钮
    private LinearLayout titleContainer;    // 标题容器
    private ImageView thumbView;            // 缩略图
    private RelativeLayout parentView;      // 视频容器视图

    /**
     * Saved on entering landscape and restored on returning to portrait; null until the first
     * landscape switch.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private Context hostContext;
    private String url;
    /**
     * -1 means the player is not tied to a list item, and ScrollListener then skips its visibility
     * checks.
     */
    private int listPosition = -1;  // 所属的位置
    /**
     * Checked in onVideoCompleted: true fully resets the player when the video ends, false leaves
     * replay controls showing.
     */
    private boolean autoPlay = true;
    /**
     * Applied once in onVideoPrepared when above 0, then set to -1 so a later prepare starts from
     * the beginning.
     */
    private int seekPosition;
    /**
     * Total length used to turn seek bar fractions into positions and positions into percentages.
     * 0 means unknown, and onProgressUpdate then fills it from the player.
     */
    private int duration;
    /**
     * Built on first need and reused for later mobile-network prompts.
     */
    private android.support.v7.app.AlertDialog mobileDataDialog;
    private PlaybackAgent agentListener;
    private boolean inListMode = false;
    private HideHandler hideHandler;
    /**
     * Wall-clock milliseconds of the first start since the last reset; 0 means not started yet.
     */
    private long startTime = 0L;

    public ClVideoPlayerView(Context context) {
        this(context, null);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument one, so inflation and wiring happen once
        // for any creation path.
        this(context, attrs, -1);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        this.hostContext = context;

        // Passing this as root attaches the layout's children directly to this view, which the
        // findViewById calls below depend on.
        View.inflate(context, R.layout.clforum_video_control_view, this);
        startButton = (ImageView) findViewById(R.id.video_control_start);
        loadingBar = (ProgressBar) findViewById(R.id.video_control_loading);
        bottomProgressBar = (ProgressBar) findViewById(R.id.video_control_bottom_progressbar);
        fullscreenButton = (ImageView) findViewById(R.id.video_control_fullscreen);
        progressBar = (SeekBar) findViewById(R.id.video_control_progress);
        currentTimeText = (TextView) findViewById(R.id.video_control_current);
        totalTimeText = (TextView) findViewById(R.id.video_control_total);
        bottomControls = (LinearLayout) findViewById(R.id.video_control_bottom_control);
        titleText = (TextView) findViewById(R.id.video_control_title);
        backButton = (ImageView) findViewById(R.id.video_control_back);
        titleContainer = (LinearLayout) findViewById(R.id.video_control_title_container);
        thumbView = (ImageView) findViewById(R.id.video_control_thumb);
        parentView = (RelativeLayout) findViewById(R.id.video_control_parentview);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // The bottom bar gets a listener with no branch in onClick. Being clickable, it takes taps
        // on the bar, so they do not reach onTouchEvent and toggle the controls.
        bottomControls.setOnClickListener(this);
        backButton.setOnClickListener(this);

        videoView = (ClVideoView) findViewById(R.id.video_control_video_view);
        // The listener holds this view only weakly, so the video view's reference to it does not
        // keep the player alive.
        videoView.setMediaPlayerListener(new PlayerListener(this));

        hideHandler = new HideHandler(this);
    }

    /**
     * Calling this sets url, so a later play call with the same url is rejected by canPlay until
     * resetState clears it.
     */
    public void setVideoInfo(String url, String title, String thumbUrl, ImageView.ScaleType scaleType, boolean autoPlay) {
        this.url = url;
        titleText.setText(title);
        this.autoPlay = autoPlay;

        if (scaleType != null) {
            thumbView.setScaleType(scaleType);
        }

        ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder().url(thumbUrl).into(thumbView).placeholder(new ColorDrawable(0xFFE9E9E9)).build());

        // Duration comes from the url here; playWithDuration sets its own value after this call.
        duration = DurationUtils.getVideoDuration(url);
        totalTimeText.setText(TimeFormatter.format(duration));
    }

    /**
     * 从指定位置开始播放
     */
    public void playFromPosition(String url, String title, String thumbUrl, int position, boolean autoPlay) {
        if (!canPlay(url)) {
            return;
        }

        setVideoInfo(url, title, thumbUrl, ImageView.ScaleType.CENTER_CROP, autoPlay);
        seekPosition = position;
        startPlayback();
    }

    public void playWithDuration(String url, String thumbUrl, int duration, boolean autoPlay) {
        if (!canPlay(url)) {
            return;
        }

        // This entry point shows no title. The duration passed in replaces the one setVideoInfo
        // derived.
        setVideoInfo(url, "", thumbUrl, ImageView.ScaleType.CENTER_CROP, autoPlay);
        this.duration = duration;
        totalTimeText.setText(TimeFormatter.format(duration));
        startPlayback();
    }


    /**
     * 列表播放
     *
     * @param sharedImageView 共享的imageview
     * @param pos             显示位置的坐标
     * @param url             播放url
     * @param title           播放标题
     * @param listPosition    item所在位置
     * @param playWhenReady   播放结束后是否重置播放器
     */
    public void playFromView(ImageView sharedImageView, int[] pos, String url, String thumbUrl, String title, int listPosition, boolean playWhenReady) {
        // The player's layout params must be FrameLayout params, and so must sharedImageView's,
        // because both are cast and used that way.
        if (!canPlay(url)) {
            return;
        }

        this.listPosition = listPosition;
        setVideoInfo(url, title, thumbUrl, sharedImageView.getScaleType(), playWhenReady);
        // Kept invisible until playVideo runs, so on a mobile network it appears only after the
        // user confirms in the dialog.
        setVisibility(View.INVISIBLE);

        int width = sharedImageView.getWidth();
        int height = sharedImageView.getHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sharedImageView.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Example: an image of 720x405 with pos {0, 480} gives a 720x405 player with left margin 0
        // and top margin 480, and the image's right and bottom margins. ScrollListener later
        // shifts that top margin.
        params.setMargins(pos[0], pos[1], lp.rightMargin, lp.bottomMargin);
        setLayoutParams(params);
        setPadding(sharedImageView.getPaddingLeft(), sharedImageView.getPaddingTop(),
                sharedImageView.getPaddingRight(), sharedImageView.getPaddingBottom());

        startPlayback();
    }

    public int getPos() {
        return listPosition;
    }

    /**
     * 设置进入列表播放模式
     */
    public void enableListMode() {
        inListMode = true;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setAgentListener(PlaybackAgent agentListener) {
        this.agentListener = agentListener;
    }

    public void clearAgentListener() {
        this.agentListener = null;
    }

    /**
     * 开始播放,此处检查用户网络状态,不同网络状态选择不同的处理方式
     */
    private void startPlayback() {
        // Not being on Wi-Fi routes through the dialog, whose positive button calls playVideo and
        // whose negative button calls resetState.
        if (!NetworkUtils.isWifi(getContext())) {
            showMobileDataDialog();
        } else {
            playVideo();
        }
    }

    /**
     * 开始播放
     */
    private void playVideo() {
        setVisibility(View.VISIBLE);
        // Re-adding parentView at index 0 puts it first in drawing order, beneath the other
        // children.
        removeView(parentView);
        addView(parentView, 0);

        // Clears progress left from any earlier video while keeping the known total time.
        updateProgress(0, 0, duration);
        setProgressBuffered(0);

        if (videoView != null) {
            // The spinner is made visible before showControls, so showControls keeps the start
            // button hidden while loading.
            loadingBar.setVisibility(View.VISIBLE);
            showControls();

            videoView.play(url);
            setKeepScreenOn(true);
        }
    }

    /**
     * 检查是否可以播放视频,判断条件为播放的url与当前的不一致以及有可用的网络畅通
     */
    private boolean canPlay(String url) {
        // TextUtils.equals treats two nulls as equal, so a null url is refused while nothing is
        // set. A url equal to the current one is also refused until a reset.
        if (TextUtils.equals(this.url, url)) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), "网络连接失败，请检查您的网络设置");
            return false;
        }

        return true;
    }


    /**
     * 当前正在使用移动网络,弹出流量消息提示框
     */
    private void showMobileDataDialog() {
        // The agent is told about mobile network each time, even when the dialog then cannot be
        // shown.
        if (agentListener != null) {
            agentListener.onMobileNetwork();
        }

        if (mobileDataDialog == null) {
            // The dialog is tied to hostContext, the context given at construction.
            mobileDataDialog = DialogBuilder.with(hostContext)
                    .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                    .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetState();
                        }
                    }).setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playVideo();
                        }
                    }).setCancelable(true).create();
        }

        // activity可能已销毁
        if (hostContext instanceof Activity) {
            Activity activity = (Activity) hostContext;
            // isDestroyed exists only from API 17, so older versions check isFinishing alone. If
            // hostContext is not an Activity the dialog is never shown and playback does not
            // start.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                mobileDataDialog.show();
            }
        }
    }

    /**
     * 停止播放
     */
    public void pausePlayback() {
        // Despite its name this fully stops playback. It notifies the agent, clears state so the
        // same url can play again, and releases the video view.
        if (agentListener != null) {
            agentListener.onStop();
        }

        resetState();

        if (videoView != null) {
            videoView.release();
        }
        setKeepScreenOn(false);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            // Any failure from dismiss is swallowed so the rest of the reset still runs.
            try {
                mobileDataDialog.dismiss();
            } catch (Throwable ignored) {

            }
        }

        startButton.setImageResource(R.drawable.clforum_generic_video_start_icon);
        startButton.setVisibility(View.GONE);
        bottomControls.setVisibility(View.GONE);

        // Clearing url lets canPlay accept the same url again. listPosition -1 turns off
        // ScrollListener's checks, and startTime 0 lets the next start record a new time.
        url = null;
        listPosition = -1;
        startTime = 0L;
    }

    /**
     * 强制进入竖屏播放
     */
    public void forcePortrait() {
        if (getContext() instanceof Activity) {
            // Only an exact LANDSCAPE request is switched; other requested orientations are left
            // as they are.
            switch (((Activity) getContext()).getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 暂停video播放
     */
    public void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setKeepScreenOn(false);
        }
    }

    /**
     * 恢复video播放
     */
    public void resumeVideo() {
        // Resumes only a prepared, paused video, so it does nothing while loading or after a stop.
        if (videoView.isPrepared() && !videoView.isPlaying() && videoView.isPaused()) {
            videoView.start();
            setKeepScreenOn(true);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 before the player is prepared rather than asking it for a position.
        if (!videoView.isPrepared()) {
            return 0;
        } else {
            return videoView.getCurrentPosition();
        }
    }

    /**
     * Assumes getContext() is an Activity, since both branches cast it to change window flags.
     * Entering landscape saves the current params and fills the parent with no margins or padding.
     * Returning to portrait restores the saved params, when there are any.
     */
    public void applyOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            originalLayoutParams = getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
            setPadding(0, 0, 0, 0);

            backButton.setVisibility(VISIBLE);
            titleText.setVisibility(VISIBLE);
            titleContainer.setVisibility(VISIBLE);

            fullscreenButton.setImageResource(R.drawable.clforum_video_shrink_video);
            ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (originalLayoutParams != null) {
                setLayoutParams(originalLayoutParams);
            }

            if (inListMode) {
                titleContainer.setVisibility(VISIBLE);
                titleText.setVisibility(INVISIBLE);
            } else {
                titleContainer.setVisibility(GONE);
            }

            fullscreenButton.setImageResource(R.drawable.clforum_video_enlarge_video);
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == startButton) {
            // With an empty url, which is the state after any reset, the button only shows a
            // toast.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), "视频地址为空", Toast.LENGTH_SHORT).show();
            } else {
                if (videoView != null) {
                    // A prepared player is toggled between pause and resume. Otherwise playback
                    // restarts through startPlayback, which repeats the network check.
                    if (videoView.isPrepared()) {
                        if (videoView.isPlaying()) {
                            pauseVideo();
                        } else {
                            resumeVideo();
                        }
                    } else {
                        startPlayback();
                    }
                }
            }
        } else if (view == fullscreenButton) {
            if (getContext() instanceof Activity) {
                // Only exact LANDSCAPE and PORTRAIT requests are toggled, so an unspecified or
                // sensor orientation makes this button do nothing.
                switch (((Activity) getContext()).getRequestedOrientation()) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }
        } else if (view == backButton) {
            if (getContext() instanceof Activity) {
                // Back leaves landscape first, and a second press in portrait finishes the
                // Activity.
                switch (((Activity) getContext()).getRequestedOrientation()) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        ((Activity) getContext()).finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /* ======================== 进度条相关操作 ========================== */

    /**
     * 更新进度条
     */
    private void updateProgress(int percent, int current, int total) {
        // percent is written to both bars as is; callers pass 0 to 100, for example 100 from
        // onVideoCompleted.
        progressBar.setProgress(percent);
        bottomProgressBar.setProgress(percent);

        currentTimeText.setText(TimeFormatter.format(current));
        totalTimeText.setText(TimeFormatter.format(total));
    }

    /**
     * 动态设置buffered值,仅在进度值>=0条件下执行操作
     */
    private void setProgressBuffered(int val) {
        // A negative buffer value leaves the secondary progress unchanged.
        if (val >= 0) {
            progressBar.setSecondaryProgress(val);
            bottomProgressBar.setSecondaryProgress(val);
        }
    }

    /**
     * 根据当前的状态更新状态图标
     */
    private void updatePlayIcon() {
        if (videoView.isPlaying()) {
            startButton.setImageResource(R.drawable.clforum_generic_video_pause_icon);
        } else {
            startButton.setImageResource(R.drawable.clforum_generic_video_start_icon);
        }
    }

    /**
     * 根据屏幕朝向更新title栏状态
     */
    private void updateTitleVisibility() {
        // Casts getContext() to Activity without a check. Requested orientations other than
        // LANDSCAPE and PORTRAIT leave the title as it is.
        switch (((Activity) getContext()).getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                titleContainer.setVisibility(View.VISIBLE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (inListMode) {
                    titleContainer.setVisibility(VISIBLE);
                    titleText.setVisibility(INVISIBLE);
                } else {
                    titleContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 显示控制条
     */
    private void showControls() {
        // Pending hide messages are dropped first so the 3000 ms countdown restarts from this
        // call.
        hideHandler.removeMessages(0);

        updateTitleVisibility();
        bottomControls.setVisibility(View.VISIBLE);
        bottomProgressBar.setVisibility(View.INVISIBLE);  // 显示控制条时隐藏底部播放条

        // Hidden while the spinner shows, so the two never overlap.
        startButton.setVisibility(loadingBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);  // 在加载动画显示时,不显示播放按钮

        hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Hiding the controls swaps in the thin bottom progress bar. In landscape, and in list mode,
     * the title container turns INVISIBLE rather than GONE, so the layout does not shift.
     */
    private void hideControls() {
        hideHandler.removeMessages(0);

        switch (((Activity) getContext()).getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                titleContainer.setVisibility(View.INVISIBLE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (inListMode) {
                    titleContainer.setVisibility(View.INVISIBLE);
                } else {
                    titleContainer.setVisibility(View.GONE);
                }
                break;
        }

        bottomControls.setVisibility(View.INVISIBLE);
        bottomProgressBar.setVisibility(View.VISIBLE);

        startButton.setVisibility(View.INVISIBLE);
    }


    /* 监听进度条变化 */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags update the time text. Example: progress 30 of max 100 with duration
        // 200000 shows 60000 formatted.
        if (fromUser) {
            float percent = progress * 1.0f / seekBar.getMax();
            int p = (int) (percent * duration);
            currentTimeText.setText(TimeFormatter.format(p));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while the thumb is dragged so the player does not move the bar under the
        // finger.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dropped fraction and then always starts, so a drag also resumes a paused
        // video. Example: 50 of 100 over 200000 seeks to 100000.
        float percent = seekBar.getProgress() * 1.0f / seekBar.getMax();
        int p = (int) (percent * duration);
        videoView.seekTo(p);
        videoView.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is consumed only in landscape. In portrait, returning false from ACTION_DOWN
        // means this view gets no further events of that gesture.
        boolean result = getContext() instanceof Activity
                && ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down toggles the controls, whatever the gesture turns out to be.
                if (bottomControls.getVisibility() == VISIBLE) {
                    hideControls();
                } else {
                    showControls();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return result;
    }

    /**
     * video准备完成
     */
    protected void onVideoPrepared() {
        // Seeking only after prepare lets the player accept the position. Setting -1 keeps it from
        // being reapplied on the next prepare.
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
            seekPosition = -1;
        }

        updatePlayIcon();

        // Starts the auto-hide countdown only if the controls are already visible.
        if (bottomControls.getVisibility() == VISIBLE) {
            hideHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    protected void onVideoPaused() {
        updatePlayIcon();
        // Dropping the hide message keeps the controls up while paused.
        hideHandler.removeMessages(0);
    }

    protected void onVideoStarted() {
        // Only the first start after a reset records a time, so resumes after pause keep the
        // original value.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        loadingBar.setVisibility(View.GONE);
        thumbView.setVisibility(View.GONE);
        // The start button follows the bottom bar's visibility, so it shows only while the
        // controls do.
        startButton.setVisibility(bottomControls.getVisibility());
    }

    protected void onVideoBuffering() {
        startButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        bottomProgressBar.setVisibility(bottomControls.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        // The thumbnail returns while buffering and is hidden again by onVideoStarted.
        thumbView.setVisibility(View.VISIBLE);
    }

    // 播放结束
    protected void onVideoCompleted() {
        if (agentListener != null) {
            agentListener.onComplete();
        }

        // Progress is pinned to full using the player's own duration, then the screen is returned
        // to portrait.
        updateProgress(100, videoView.getDuration(), videoView.getDuration());
        forcePortrait();
        setKeepScreenOn(false);

        // 播放结束后是否重置播放器
        if (autoPlay) {
            // pausePlayback clears url, so the start button then only shows the empty-url toast.
            pausePlayback();
        } else {
            // Without a reset, url stays set, so the start button can run this video again.
            startButton.setImageResource(R.drawable.clforum_generic_video_start_icon);
            startButton.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            bottomProgressBar.setVisibility(bottomControls.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        }
    }

    // 更新缓冲
    protected void onBufferUpdate(int percent) {
        if (percent >= 0) {
            progressBar.setSecondaryProgress(percent);
            bottomProgressBar.setSecondaryProgress(percent);
        }
    }

    // 加载开始
    protected void onLoadingStart() {
        startButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    // 加载结束
    protected void onLoadingEnd() {
        // The start button reappears only if the controls are visible.
        startButton.setVisibility(bottomControls.getVisibility());
        loadingBar.setVisibility(View.INVISIBLE);
    }

    // 进度更新
    protected void onProgressUpdate(int position) {
        // Fills an unknown duration from the player the first time it is needed. Example: position
        // 45000 with duration 180000 gives 25 percent.
        if (duration == 0) {
            duration = videoView.getDuration();
        }

        updateProgress((int) (position * 100.0f / duration), position, duration);
    }

    /**
     * Forwards each player event to the view while it is still referenced. Once the view is
     * collected, events are dropped. Size-change and seek-complete events are ignored.
     */
    public static class PlayerListener implements VideoPlayerListener {

        WeakReference<ClVideoPlayerView> viewRef;

        public PlayerListener(ClVideoPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onVideoSizeChanged(int current, int duration) {
        }

        @Override
        public void onVideoPrepared() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onVideoPrepared();
                }
            }
        }

        @Override
        public void onVideoBuffering() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onVideoBuffering();
                }
            }
        }

        @Override
        public void onVideoStarted() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onVideoStarted();
                }
            }
        }

        @Override
        public void onVideoCompleted() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onVideoCompleted();
                }
            }
        }

        @Override
        public void onSeekComplete(int current, int total) {

        }

        @Override
        public void onBufferUpdate(int percent) {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onBufferUpdate(percent);
                }
            }
        }

        @Override
        public void onLoadingStart() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onLoadingStart();
                }
            }
        }

        @Override
        public void onLoadingEnd() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onLoadingEnd();
                }
            }
        }

        @Override
        public void onVideoPaused() {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onVideoPaused();
                }
            }
        }

        @Override
        public void onProgressUpdate(int position) {
            if (viewRef != null) {
                ClVideoPlayerView videoPlayerView = viewRef.get();
                if (videoPlayerView != null) {
                    videoPlayerView.onProgressUpdate(position);
                }
            }
        }

    }

    /**
     * 视频停留在列表中时,需要监听列表item滚动,以判断
     * 视频item是否依然可见,当不可见时,需要停止播放
     */
    public static class ScrollListener extends RecyclerView.OnScrollListener {

        WeakReference<ClVideoPlayerView> playerRef;
        WeakReference<RecyclerView.OnScrollListener> listenerRef;

        public ScrollListener(ClVideoPlayerView playerView, RecyclerView.OnScrollListener wrapperListener) {
            playerRef = new WeakReference<>(playerView);
            listenerRef = new WeakReference<>(wrapperListener);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 如果wrapper不为空,就再透传一次
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onScrolled(recyclerView, dx, dy);
            }

            // 进行透传,之后判断是否有播放的播放器在列表中
            if (playerRef != null) {
                ClVideoPlayerView playerView = playerRef.get();

                // 更新margin
                if (playerView != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                    // Moves the player opposite to the content. Example: dy 30 turns a top margin
                    // of 480 into 450, keeping it over the same item.
                    lp.setMargins(lp.leftMargin, lp.topMargin - dy, lp.rightMargin, lp.bottomMargin);
                    playerView.setLayoutParams(lp);

                    // 如果播放器还在列表内，则应该是根据moveY来进行显示或者隐藏
                    int pos = playerView.listPosition;
                    if (pos != -1) {
                        // 当前正在播放列表项
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        // Scrolling with dy above 0 stops playback once the first visible item is
                        // past pos. Otherwise, including dy 0, it stops once the last visible item
                        // is before pos. pausePlayback sets listPosition to -1, so later scrolls
                        // only move the margin.
                        if (dy > 0) {  // 向下滚动
                            if (manager.findFirstVisibleItemPosition() > pos) {
                                playerView.pausePlayback();
                                playerView.setVisibility(View.GONE);
                            }
                        } else {   // 向上滚动
                            if (manager.findLastVisibleItemPosition() < pos) {
                                playerView.pausePlayback();
                                playerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 如果wrapper不为空,就再透传一次
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    /**
     * 下拉刷新产生偏移时,按偏移量调整播放器的位置
     */
    public static class PtrOffsetListener extends PtrListener {

        private WeakReference<ClVideoPlayerView> playerRef;

        public PtrOffsetListener(ClVideoPlayerView playerView) {
            playerRef = new WeakReference<>(playerView);
        }

        @Override
        public void onOffsetChanged(int offset) {
            super.onOffsetChanged(offset);
            if (playerRef == null || playerRef.get() == null) {
                return;
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerRef.get().getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + offset, lp.rightMargin, lp.bottomMargin);
            playerRef.get().setLayoutParams(lp);
        }
    }

    /**
     * Message 0 is the only one sent in this class, and any message hides the controls. It is
     * created with no Looper, so it uses the looper of the thread that builds the view. The player
     * is held weakly, so a delayed message cannot keep it alive.
     */
    private static class HideHandler extends Handler {

        private WeakReference<ClVideoPlayerView> playerRef;

        public HideHandler(ClVideoPlayerView playerView) {
            playerRef = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (playerRef != null && playerRef.get() != null) {
                playerRef.get().hideControls();
            }
        }
    }
}

/*
 * Runs a hold-to-record camera screen: it inflates its layout, sizes the preview to a 4:3 band at
 * screen width, and reads raw touches in dispatchTouchEvent instead of using click listeners on
 * the record button. Pressing the record button starts a take through the preview controller.
 * Releasing over the button or the bottom bar keeps the take, and releasing anywhere else cancels
 * it and deletes the file. The recording flag, videoPath and the RecordTimer are shared by the
 * touch code, updateViewState and the timer callbacks. EventBus events switch between the record,
 * history and loading panels by adding and removing child views, and the registration made at
 * construction is undone only by release().
 */
package com.dratetia.libraries.clforum.widget.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.video.record.util.VideoCacheHelper;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.libraries.clvideo.VideoPreviewController;
import com.dratetia.libraries.clvideo.CameraPreviewController;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.view.ViewHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用来录制视频的View
 */
public class RecordVideoView extends RelativeLayout {

    public static final String TAG = RecordVideoView.class.getSimpleName();
    private TextView timeText;
    private RecordHistoryView historyView;
    private ImageView historyImage;
    private View recordView;
    private View progressLayout;
    private View loadingLayout;
    private View loadingView;
    private TextView loadingTipsText;
    private GesturesSurfaceView previewSurface;
    private SurfaceView surfaceView;
    private VideoPreviewController previewCallback;
    /**
     * True from startRecording until the stop or cancel that follows; dispatchTouchEvent treats UP
     * and MOVE as recording gestures only while it is set, and updateViewState derives every
     * visibility from it.
     */
    private boolean recording;
    private View timeLayout;
    private TextView cancelText;
    private ImageView upCancelButton;
    private View bottomLayout;
    private GradientCircleView recordButton;
    /**
     * Path of the current or most recent take, created fresh by each startRecording;
     * cancelRecording deletes the file at this path and stopRecording posts it, and it is not
     * cleared afterwards.
     */
    private String videoPath;
    private ImageView closeButton;
    private ImageView changeCameraButton;
    private TextView tipsText;
    private View tipView;
    private VideoFocusView focusView;
    /**
     * A 20 s countdown ticking every 10 ms that drives the progress bar and time text; it is also
     * the clock stopRecording uses to reject takes under 2 s.
     */
    private RecordTimer countTimer;
    /**
     * Reverse of the record button's fade-and-grow, built in startRecordAnimation and played by
     * updateViewState when recording ends.
     */
    private ObjectAnimator recordRestoreAnimator;
    /**
     * Looping blink of the tip view that restarts itself from its end listener, which is why
     * onDetachedFromWindow strips the listener before cancelling.
     */
    private ObjectAnimator tipAnimator;

    public RecordVideoView(Context context) {
        this(context, null);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Child views must be looked up in initViews before initListeners attaches handlers to them.
     */
    public RecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.clforum_layout_record_video, this);
        progressLayout = findViewById(R.id.video_layout_progress);
        timeLayout = findViewById(R.id.video_record_time_layout);
        tipView = findViewById(R.id.video_record_tip);
        bottomLayout = findViewById(R.id.video_layout_bottom);
        recordView = findViewById(R.id.video_record_view);
        loadingLayout = findViewById(R.id.video_loading_layout);
        loadingView = findViewById(R.id.video_loading);
        historyImage = (ImageView) findViewById(R.id.video_history_img);
        closeButton = (ImageView) findViewById(R.id.video_close);
        changeCameraButton = (ImageView) findViewById(R.id.video_change_camera);
        upCancelButton = (ImageView) findViewById(R.id.video_up_cancel);
        loadingTipsText = (TextView) findViewById(R.id.video_loading_tips);
        recordButton = (GradientCircleView) findViewById(R.id.video_record_btn);
        surfaceView = (SurfaceView) findViewById(R.id.video_layout_surface);
        previewSurface = (GesturesSurfaceView) findViewById(R.id.video_preview_surface);
        timeText = (TextView) findViewById(R.id.video_record_time);
        cancelText = (TextView) findViewById(R.id.video_cancel);
        tipsText = (TextView) findViewById(R.id.video_tips);
        historyView = (RecordHistoryView) findViewById(R.id.video_history);
        focusView = (VideoFocusView) findViewById(R.id.video_focus_view);

        // 10 ms tick interval; the 20 s total is fixed inside RecordTimer.
        countTimer = new RecordTimer(10, this);

        //宽高比4:3
        int width = DeviceInfo.getScreenSize(getContext()).first;
        // Height is three quarters of the screen width, so a 1080 px wide screen gives an 810 px
        // preview; the preview's parent gets the same height so it fits the surface exactly.
        int height = (int) (width / 4f * 3);
        // These casts require the preview surface to sit in a FrameLayout whose own parent is a
        // RelativeLayout; any other layout throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewSurface.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewSurface.setLayoutParams(layoutParams);
        View layout = (View) previewSurface.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);

        //SurfaceView
        previewCallback = new CameraPreviewController(getContext(), previewSurface) {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                super.surfaceCreated(holder);
                if (camera == null) {
                    ToastUtils.show(RecordVideoView.this.getContext(), "请在手机设置选项中，允许访问摄像头和麦克风");
                    recordButton.setVisibility(GONE);
                }
            }
        };
        surfaceView.getHolder().addCallback(previewCallback);

        // From here on, onEvent receives every posted VideoEvent until release() unregisters.
        EventBus.getDefault().register(this);

        // Until the player manager reports it is initialised, only the loading panel stays
        // attached; once it is, the loading panel is dropped and the history thumbnail and list
        // are loaded.
        if (!VideoPlayManager.getInstance().checkInit()) {
            removeView(recordView);
            removeView(historyView);
        } else {
            removeView(loadingLayout);
            refreshHistoryThumbnail();
            historyView.load();
        }
    }

    private void initListeners() {
        // Clickable makes this layout consume the gesture itself, so the MOVE and UP events that
        // follow a DOWN keep reaching dispatchTouchEvent.
        setClickable(true);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        changeCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewCallback.switchCamera();
            }
        });
        // The switch button starts hidden, so its listener runs only if the button is made visible
        // elsewhere.
        changeCameraButton.setVisibility(GONE);

        historyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history panel takes the record panel's current size before replacing it, so
                // the swap keeps the same footprint; addView is guarded because adding a view that
                // already has a parent throws.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) historyView.getLayoutParams();
                layoutParams.width = recordView.getWidth();
                layoutParams.height = recordView.getHeight();
                historyView.setLayoutParams(layoutParams);
                historyView.setVisibility(VISIBLE);
                if (historyView.getParent() == null) {
                    addView(historyView);
                }
                removeView(recordView);
            }
        });

        previewSurface.setOnTouchListener(new GesturesSurfaceView.GestureListener() {
            @Override
            public void onFocusTouch(MotionEvent event) {
                focusView.hide();

                // With two or more pointers, the second pointer (index 1) sets the focus point.
                int x;
                int y;
                if (event.getPointerCount() >= 2) {
                    x = (int) event.getX(1);
                    y = (int) event.getY(1);
                } else {
                    x = (int) event.getX();
                    y = (int) event.getY();
                }

                // The focus frame is centred on the touch: a 100 px frame tapped at (300, 400) is
                // placed at (250, 350). hide() above first stops any animation left over from an
                // earlier tap.
                int width = focusView.getWidth();
                int height = focusView.getHeight();
                focusView.setX(x - width / 2);
                focusView.setY(y - height / 2);

                focusView.show();

                previewCallback.focus(null, new Point(x, y), focusView, previewSurface);
            }

            @Override
            public void onDoubleTap() {
                // A double tap toggles between zoom 0 and zoom 20.
                if (previewCallback.getZoom() == 0) {
                    previewCallback.setZoom(20);
                } else {
                    previewCallback.setZoom(0);
                }
            }
        });

        // Tapping the loading panel asks the manager to load again, which is what the reload
        // prompt set for type 23003 invites.
        loadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayManager.getInstance().loadAndInit(getContext());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is inspected here and then always handed to super, so children still receive
        // it. Coordinates are in this view's space and are tested against the children's hit
        // rects.
        switch (ev.getAction() & ev.ACTION_MASK) {
            // A press on the visible record button starts recording; presses anywhere else only
            // reach the children.
            case MotionEvent.ACTION_DOWN: //单点触摸
                if (isTouchInView(recordButton, ev)) {
                    startRecording();
                    Log.w(TAG, "开始录制");
                    tipsText.setVisibility(GONE);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN://非主点按下
                // A second finger landing outside both the record button and the bottom bar is fed
                // straight to the preview surface; pointer index 1 is used for the test.
                if (!isPointInView(recordButton, new Point((int) ev.getX(1), (int) ev.getY(1)))
                        && !isPointInView(bottomLayout, new Point((int) ev.getX(1), (int) ev.getY(1)))) {
                    previewSurface.onTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_UP: //单点松开
                // Releasing over the record button or bottom bar keeps the take, and anywhere else
                // discards it. The progress background is reset in either case to undo the red set
                // during MOVE.
                if (recording) {
                    if (isTouchInView(recordButton, ev) || isTouchInView(bottomLayout, ev)) {
                        stopRecording();
                        Log.w(TAG, "录制完成");
                    } else {
                        cancelRecording();
                        Log.w(TAG, "取消录制");
                    }
                }
                progressLayout.setBackgroundResource(R.drawable.video_progress_background);
                break;

            case MotionEvent.ACTION_MOVE:
                // While recording, dragging off both the button and the bottom bar shows the
                // cancel hint and turns the progress bar red; moving back restores the normal
                // look.
                if (recording) {
                    if (isTouchInView(recordButton, ev) || isTouchInView(bottomLayout, ev)) {
                        cancelText.setVisibility(GONE);
                        tipsText.setVisibility(GONE);
                        upCancelButton.setVisibility(VISIBLE);
                        progressLayout.setBackgroundResource(R.drawable.video_progress_background);
                    } else {
                        cancelText.setVisibility(VISIBLE);
                        upCancelButton.setVisibility(GONE);
                        tipsText.setVisibility(GONE);
                        progressLayout.setBackgroundColor(Color.parseColor("#ff4646"));
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.w(TAG, ev.toString());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the last entry listFiles returns for the history directory as the thumbnail. When the
     * directory is missing, unlistable (null) or empty, the thumbnail is hidden instead.
     */
    private void refreshHistoryThumbnail() {
        File file = VideoCacheHelper.getHistoryDir(getContext());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                historyImage.setVisibility(VISIBLE);
                ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                        .url(Uri.fromFile(files[files.length - 1]).toString())
                        .into(historyImage)
                        .placeholder(R.drawable.video_history_item_default_pic)
                        .withDefaults()
                        .build());
            } else {
                historyImage.setVisibility(GONE);
            }
        } else {
            historyImage.setVisibility(GONE);
        }
    }

    /**
     * Unlike isTouchInView, this does not skip GONE views and tests an arbitrary point rather than
     * the primary pointer.
     */
    private boolean isPointInView(View view, Point point) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains(point.x, point.y);
    }

    /**
     * A GONE view never counts as hit, so a hidden record button can neither start a take nor keep
     * one; only the primary pointer is tested.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        if (view.getVisibility() == GONE) return false;
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // The flag is set before updateViewState, so the UI switches to recording mode and the
        // timer starts before the controller begins writing to the new path.
        recording = true;
        updateViewState();
        videoPath = VideoCacheHelper.createRecordPath(getContext());
        previewCallback.startRecording(videoPath);
    }

    private void stopRecording() {
        // A take shorter than 2000 ms on countTimer, for example a release after 1.5 s, is handled
        // as a cancel plus a delayed tip instead of being kept.
        if (countTimer.elapsedMillis() < 2000) {
            showTip();
            cancelRecording();
            return;
        }

        // The flag is cleared and the controller stopped before updateViewState, which plays the
        // restore animation and cancels the timer.
        recording = false;
        previewCallback.stopRecording();
        updateViewState();

        // A kept take closes this view, posts its path as a type 3006 VideoEvent, appends it to
        // the history list and shows it as the thumbnail.
        if (!TextUtils.isEmpty(videoPath)) {
            close();
            EventBus.getDefault().post(new VideoEvent()
                    .setType(3006)
                    .setPath(videoPath));
            historyView.addItem(videoPath);
            ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                    .url(Uri.fromFile(new File(videoPath)).toString())
                    .into(historyImage)
                    .placeholder(R.drawable.video_history_item_default_pic)
                    .withDefaults()
                    .build());
        }
    }

    private void showTip() {
        // After 300 ms the tip is shown fully opaque and stays for 3 s, then fades over 400 ms.
        // Its visibility stays VISIBLE at alpha 0.
        tipsText.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsText.setAlpha(1f);
                tipsText.setVisibility(VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(tipsText, "alpha", 1f, 0f)
                        .setDuration(400);
                animator.setStartDelay(3000);
                animator.start();
            }
        }, 300);
    }

    /**
     * 取消录制
     */
    private void cancelRecording() {
        recording = false;
        // The file written by the current take is deleted before the UI is reset and the
        // controller is told to cancel.
        if (!TextUtils.isEmpty(videoPath)) {
            new File(videoPath).delete();
        }
        updateViewState();
        previewCallback.cancelRecording();
    }

    /**
     * 更新UI状态
     */
    private void updateViewState() {
        // The thumbnail first follows the inverse of recording. The directory check below must
        // come after that line so it can override it and hide the thumbnail when there is no
        // history.
        historyImage.setVisibility(recording ? View.GONE : View.VISIBLE);
        File file = VideoCacheHelper.getHistoryDir(getContext());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                historyImage.setVisibility(GONE);
            }
        } else {
            historyImage.setVisibility(GONE);
        }
        closeButton.setVisibility(recording ? View.GONE : View.VISIBLE);

        timeLayout.setVisibility(recording ? View.VISIBLE : View.GONE);
        cancelText.setVisibility(View.GONE);
        upCancelButton.setVisibility(recording ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE keeps the progress bar's space in the layout while idle.
        progressLayout.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);

        // Ending a take plays recordRestoreAnimator, which was built by the startRecordAnimation
        // call made when this take began. It then stops the timer and resets the progress bar
        // through ViewHelper.
        if (recording) {
            startRecordAnimation();
        } else {
            recordRestoreAnimator.start();
            countTimer.cancel();
            ViewHelper.reset(progressLayout);
        }
    }

    /**
     * 开始录制动画
     */
    private void startRecordAnimation() {
        // Fades the record button out while growing it to 1.5x, and prepares the exact reverse for
        // updateViewState to play later.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f);
        ObjectAnimator.ofPropertyValuesHolder(recordButton, holder1, holder2, holder3).start();

        holder1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        holder2 = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1.0f);
        holder3 = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1.0f);
        recordRestoreAnimator = ObjectAnimator.ofPropertyValuesHolder(recordButton, holder1, holder2, holder3);

        // The tip blinks from opaque to clear and back. Its end listener restarts it endlessly,
        // and the 1000 ms delay is set after the first start, so it governs the repeats.
        tipAnimator = ObjectAnimator.ofFloat(tipView, "alpha", 1, 0f, 1f);
        tipAnimator.start();
        tipAnimator.setStartDelay(1000);
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipAnimator.start();
            }
        });

        // Timing starts last; both the progress bar and the 2 s minimum count from this point.
        countTimer.startTiming();
    }

    /**
     * Detaches the preview controller from the surface and unregisters from EventBus. No method in
     * this class calls it, so the owner must.
     */
    public void release() {
        surfaceView.getHolder().removeCallback(previewCallback);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tipAnimator != null) {
            tipAnimator.removeAllListeners();
            tipAnimator.cancel();
        }
    }

    /**
     * 录制的计时器
     */
    private static class RecordTimer extends CountDownTimer {

        /**
         * Held weakly so a pending countdown does not keep the view alive; the callbacks do
         * nothing once the view is gone.
         */
        private WeakReference<RecordVideoView> viewRef;
        /**
         * elapsedRealtime when timing last began; elapsedMillis measures from it even after the
         * countdown was cancelled or finished.
         */
        private long startTime;

        /**
         * Starts the countdown and then stamps the start time. Before the first call startTime is
         * 0, so elapsedMillis returns the time since boot.
         */
        public void startTiming() {
            super.start();
            startTime = SystemClock.elapsedRealtime();
        }

        public long elapsedMillis() {
            return SystemClock.elapsedRealtime() - startTime;
        }

        /**
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RecordTimer(long countDownInterval, RecordVideoView view) {
            // The total length is fixed at 20000 ms for every recording.
            super(20000L, countDownInterval);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long l) {
            if (viewRef != null && viewRef.get() != null) {
                RecordVideoView view = viewRef.get();
                view.progressLayout.setScaleX(l / 20000f);
                view.timeText.setText(String.valueOf(l / 1000 + 1));
            }
        }

        @Override
        public void onFinish() {
            if (viewRef != null && viewRef.get() != null) {
                RecordVideoView view = viewRef.get();
                view.progressLayout.setScaleX(0f);
                view.timeText.setText(String.valueOf(0));
                view.previewCallback.stopRecording();
            }
            Log.w(TAG, "onFinish");
        }
    }

    /**
     * EventBus's default subscription mode delivers on the posting thread, so these view changes
     * need posts made from the main thread. Each branch matches one numeric type.
     */
    @Subscribe
    public void onEvent(VideoEvent event) {
        //返回预览页面
        if (event.type == 3002) {
            // Type 3002 swaps the history panel back for the record panel and refreshes the
            // thumbnail; addView is guarded because the panel may already be attached.
            if (recordView.getParent() == null) {
                addView(recordView);
            }
            removeView(historyView);
            refreshHistoryThumbnail();
        }

        if (event.type == 3003) {
            close();
        }

        // Type 3004 makes this view visible again. It shows the record panel if the player is
        // ready, and otherwise starts a load and shows the loading panel sized to the record
        // panel.
        if (event.type == 3004) {
            if (VideoPlayManager.getInstance().checkInit()) {//插件加载
                if (recordView.getParent() == null) {
                    addView(recordView);
                }
                removeView(historyView);
            } else {
                VideoPlayManager.getInstance().loadAndInit(getContext());
                // The record panel may be detached and unmeasured, so it is measured with
                // unspecified specs (0) to get a size for the loading panel.
                recordView.measure(0, 0);
                LayoutParams params = (LayoutParams) loadingLayout.getLayoutParams();
                params.width = recordView.getMeasuredWidth();
                params.height = recordView.getMeasuredHeight();
                loadingLayout.setLayoutParams(params);
                loadingLayout.setVisibility(VISIBLE);
                // The other panels are removed only when the loading panel was not already
                // attached.
                if (loadingLayout.getParent() == null) {
                    addView(loadingLayout);
                    removeView(historyView);
                    removeView(recordView);
                }
            }
            setVisibility(VISIBLE);
        }

        if (event.type == 3005) {
            close();
        }

        // Type 23002 moves from the loading panel to the record panel, loads the history list and
        // refreshes the thumbnail.
        if (event.type == 23002) {
            if (recordView.getParent() == null) {
                addView(recordView);
            }
            historyView.load();
            removeView(historyView);
            removeView(loadingLayout);
            refreshHistoryThumbnail();
        }
        // Type 23003 stops the spinner and shows a reload prompt; the click listener on
        // loadingLayout performs the reload.
        if (event.type == 23003) {
            loadingView.setVisibility(INVISIBLE);
            loadingTipsText.setText("插件加载失败,请检查您的网络设置\n若网络已打开，点击重新加载");
        }
        // Type 23001 attaches the loading panel in place of the others and shows the spinner with
        // the loading text.
        if (event.type == 23001) {
            if (loadingLayout.getParent() == null) {
                addView(loadingLayout);
                removeView(historyView);
                removeView(recordView);
            }
            loadingView.setVisibility(VISIBLE);
            loadingTipsText.setText("正在加载小视频插件");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this view only while it is visible and then consumes the key; otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            close();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        // The record and history views are removed, so showing the recorder again relies on the
        // events that add them back.
        setVisibility(GONE);
        removeView(recordView);
        removeView(historyView);
    }


}

/*
 * A LinearLayout that records, plays back and deletes one voice clip for a post, driven by
 * pressing and releasing the voice icon. A press checks login and the user's level, then acts on
 * the current state: it schedules the recording start through uiHandler message 1, starts
 * playback, or stops playback or recording. Recorder and player callbacks from courierClient post
 * numbered messages to uiHandler, and the handler updates the single state field and the widgets:
 * 3 is a per-second recording tick, 4 the recording end, 5 a recording error, 6 a volume sample
 * every 50 ms, and 7 a playback tick. Results reach the host through VoiceChangeListener, and
 * setVoice and getMediaData load and read an existing clip.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.Media;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierMessage;
import com.dratetia.support.courier.callback.CourierCallback;
import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener2;
import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.support.util.log.Logger;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderVoiceView extends LinearLayout {

    /**
     * In seconds. It caps voiceDuration in milliseconds at 60 * 1000 = 60000 and stops a recording
     * once recordSeconds passes 60.
     */
    public final int maxDuration = 60;//最大录音时长限制

    //音频图标的监听
    public interface VoiceChangeListener {
        /**
         * Called when message 4 ends a recording, with the capped length in milliseconds, and from
         * setVoice when it is given an existing local file.
         */
        public void onVoiceRecorded(int length, File file);

        /**
         * Called only from setVoice, for a URL that starts with "http".
         */
        public void onVoiceUrlSet(int length, String url);

        /**
         * Called after a recording rejected as too short, and from deleteRecord.
         */
        public void onVoiceDeleted();
    }

    private View rootView;
    public ImageView deleteIcon;
    private ImageView voiceIcon;//发帖界面的音频图标
    private VoiceRecorderBtn recordButton;
    private VoiceBgView voiceBgView;
    /**
     * Set only by setVoice for an http URL. playRecord downloads from it in preference to
     * recordFile while it is non-null.
     */
    private String remoteUrl;
    /**
     * Created each time the recorder reports "begin". It sends message 6 every 50 ms, and
     * stopRecording cancels it together with levelTimer.
     */
    private TimerTask levelTask;
    private Timer levelTimer;
    /**
     * Time of the last accepted press. A release uses it to measure how long the icon was held.
     */
    private long startTime;

    /**
     * Same value as stateIdle, so a new view starts idle.
     */
    public final int defaultState = 0x01;
    /**
     * Fetched once per view. The code checks it for null before it starts recording, stops
     * recording or starts playback.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    //音频录制的几种状态
    private final int stateIdle = 0x01;
    /**
     * The states are distinct bits but are only compared with ==, so state holds exactly one of
     * them at a time.
     */
    private final int stateRecording = 0x02;
    private final int statePlayReady = 0x04;
    private final int stateError = 0x08;
    private final int statePlaying = 0x10;
    private int state = defaultState;

    /**
     * Comes from genericRecordFile when recording starts, or from setVoice. It is set to null
     * after a recorder error, a too-short recording or a delete.
     */
    private File recordFile;// 当前的录音文件
    /**
     * Milliseconds. It is filled from the recorder's end map or from setVoice, and cleared by
     * resetUi and deleteRecord.
     */
    private int voiceDuration; //语音时长，毫秒为单位
    /**
     * Counts up once per "process" event while recording. During playback it is reloaded from
     * voiceDuration and counted down by message 7.
     */
    private int recordSeconds; //录制的语音时长

    public VoiceChangeListener voiceChangeListener;

    public RecorderVoiceView(Context context) {
        super(context);
        initView(context);
    }

    public RecorderVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.clforum_record_voice, this, true);
        recordButton = (VoiceRecorderBtn) rootView.findViewById(R.id.record_time_tv);
        voiceIcon = (ImageView) rootView.findViewById(R.id.record_voice_icon);
        deleteIcon = (ImageView) rootView.findViewById(R.id.delete_voice_icon);
        voiceBgView = (VoiceBgView) rootView.findViewById(R.id.voice_bg);

        // 15 dp is converted to pixels and applied to all four sides.
        int padding = DimenUtils.dpToPx(15.0F);
        setPadding(padding, padding, padding, padding);
        setOrientation(LinearLayout.VERTICAL);

        // Runs once, just before the first draw. It passes the button's measured width back to
        // setWidth, so the width it first laid out with is set explicitly.
        ViewTreeObserver vto = recordButton.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener is removed first so later redraws do not run it again.
                recordButton.getViewTreeObserver().removeOnPreDrawListener(this);
                recordButton.getWidth();
                recordButton.setWidth(recordButton.getWidth());
                return true;
            }
        });

        // Puts the widgets in the idle look before any touch arrives.
        resetUi();

        //按下开始录制或播放，抬起结束录制
        voiceIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Masking drops the pointer index, so multi-touch variants of up and down fall
                // into these cases too.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP: {
                        // A release in idle or error before the 200 ms delayed message 1 has fired
                        // cancels it. The recording then never starts and the icon goes back to
                        // the start image.
                        if (state == stateIdle || state == stateError) {//非录制状态点击无效
                            //用户处于录制准备阶段,消息还没发送，就抬起了手指
                            uiHandler.removeMessages(1);
                            voiceIcon.setImageResource(R.drawable.clforum_record_voice_start);
                        } else if (state == stateRecording) {
                            // How long the icon was held, measured from the press accepted in
                            // tryStartRecord.
                            long elapse = System.currentTimeMillis() - startTime;
                            if (courierClient!=null && courierClient.isVoiceRecording()) {
                                //录制语音的时间太短，录制失败
                                if (recordSeconds <= 1) {
                                    resetUi();
                                    // resetUi has just set idle. Forcing error afterwards makes
                                    // message 3 skip its update and message 4 only log, so a late
                                    // end event does not report this clip as recorded.
                                    state = stateError;
                                    recordButton.resetLevel();
                                    ToastUtils.show(getContext(), "时间太短,录制失败");
                                    //录制时间小于200毫秒
                                    if (elapse < 200) {
                                        uiHandler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                courierClient.voiceStopRecord();
                                            }
                                        }, 200);
                                    } else {
                                        //stopRecording结束录制
                                        stopRecording();
                                    }
                                    if (recordFile != null && recordFile.exists()
                                            && recordFile.isFile()) {
                                        recordFile.delete();
                                    }
                                    recordFile = null;
                                    voiceDuration = 0;
                                    recordSeconds = 0;
                                    if (voiceChangeListener != null) {
                                        voiceChangeListener.onVoiceDeleted();
                                    }
                                    // Leaves the switch so the listener returns true after the
                                    // rejected clip is cleaned up.
                                    break;
                                }
                                //录制完成结束录制
                                uiHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        courierClient.voiceStopRecord();
                                    }
                                }, 200);
                            }

                        } else if (state == stateError) {
                            //程序异常，录制失败，用户松手后，复原界面
                            resetUi();
                            stopRecording();
                        }
                        break;
                    }

                    // A press returns tryStartRecord's result: false when the user's level is too
                    // low, true otherwise.
                    case MotionEvent.ACTION_DOWN:
                        if (courierClient != null) {
                            if (courierClient.isLogin(context)) {
                                return tryStartRecord();//用户已经登录，点击后尝试开启录制
                            } else {//用户未登录，登录之后再按住录制
                                // The finger leaves the icon while the sign-in is open, so no
                                // release would end a recording started after it: once signed in,
                                // the user holds the icon again.
                                courierClient.doLogin(context, "录制语音", true);
                                return false;
                            }
                        }
                        return false;
                }
                // Every action other than down, including moves and up, is reported as consumed.
                return true;
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteRecord();
            }
        });

    }

    //尝试开启录制或播放:等级不足时返回false
    private boolean tryStartRecord() {
        //开启录制的条件不允许
        int voiceLimitLevel = ForumConfig.getInt(getContext(), ForumConfig.VOICE_LEVEL_LIMIT);
        // The user's level is read from ForumConfig and compared with the configured voice limit.
        // A lower level shows a tip and the press is refused.
        if (ForumConfig.getInt(getContext(), ForumConfig.USER_LEVEL) < voiceLimitLevel) {
            String voiceLimitText = ForumConfig.getString(getContext(), ForumConfig.VOICE_LEVEL_TIP);
            // A fallback tip is used when no tip text is configured.
            if (voiceLimitText == null) {
                voiceLimitText = "升到6级就可以发送语音了，赶紧升级吧!";
            }
            ToastUtils.show(getContext(), voiceLimitText);
            return false;
        }
        //开启录制的条件允许
        startTime = System.currentTimeMillis();
        // Recording starts through message 1 after 200 ms, not at once. This gives a release that
        // comes sooner the chance to cancel it in the ACTION_UP branch.
        if (state == stateIdle || state == stateError) {//空闲状态和错误状态点击按钮都是开始录制
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessageDelayed(1, 200);
            voiceIcon.setImageResource(R.drawable.clforum_record_voice_recording);
        } else if (state == statePlayReady) {
            playRecord();
        } else if (state == statePlaying) {
            stopPlaying();
        } else {
            stopRecording();
        }
        return true;
    }


    /**
     * Clears the counters and the idle look only. recordFile and remoteUrl are left as they are.
     */
    private void resetUi() {
        recordSeconds = 0;
        voiceDuration = 0;
        recordButton.setText("按住录音");
        state = stateIdle;
        voiceIcon.setImageResource(R.drawable.clforum_record_voice_start);
        deleteIcon.setVisibility(View.GONE);
    }

    private void startRecording() {
        // State becomes recording before the recorder is called, so a release during the call is
        // handled as a recording release.
        state = stateRecording;
        if (courierClient != null) {
            // 开始录制语音
            recordFile = courierClient.genericRecordFile();
            courierClient.voiceStartRecord(0, recordFile.getAbsolutePath(), new CourierCallback() {
                @Override
                public void onResult(CourierMessage message) {
                    // "state" carries either a String event (begin, process, error) or a Map whose
                    // "end" entry holds the recorded length.
                    Object onEvent = message.get("state");
                    if (onEvent instanceof String) {
                        if (onEvent.equals("begin")) {//开始录制语音
                            // The animation and timer are started through uiHandler, so the widget
                            // work happens on the handler's thread rather than in the callback.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    voiceBgView.startDrawing();
                                    levelTask = new TimerTask() {

                                        @Override
                                        public void run() {
                                            uiHandler.sendEmptyMessage(6);
                                        }
                                    };
                                    levelTimer = new Timer();
                                    // No initial delay and a 50 ms period, so volume levels are
                                    // polled about 20 times a second while recording.
                                    levelTimer
                                            .schedule(levelTask, 0, 50);
                                }
                            });

                        } else if (onEvent.equals("process")) {//录制语音中
                            // Counted in the callback and read later by message 3 to show the
                            // elapsed seconds.
                            recordSeconds++;
                            uiHandler.sendEmptyMessage(3);
                        } else if (onEvent.equals("error")) {//录制语音异常
                            // The file reference is dropped before message 5 switches to the error
                            // state.
                            recordFile = null;
                            uiHandler.sendEmptyMessage(5);
                        }
                    } else if (onEvent instanceof Map) {//录制完成
                        Map data = (Map) onEvent;
                        if (data != null && data.containsKey("end")) {
                            try {
                                Object obj = data.get("end");
                                if (obj instanceof Integer) {
                                    voiceDuration = (Integer) obj;
                                    // For example, an end value of 65000 is stored as 60000.
                                    if (voiceDuration > maxDuration * 1000) {
                                        voiceDuration = maxDuration * 1000;
                                    }
                                    uiHandler.sendEmptyMessage(4);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        }
    }

    private boolean stopRecording() {
        if (this.courierClient != null) {
            courierClient.voiceStopRecord();
        }
        voiceBgView.stopDrawing();
        if (levelTimer != null) {
            levelTimer.purge();
            levelTimer.cancel();
        }
        if (levelTask != null) {
            levelTask.cancel();
        }
        return true;
    }

    /**
     * With a remote URL, the clip is downloaded first and then played from the downloaded file.
     * Otherwise recordFile is played directly.
     */
    private void playRecord() {
        if (remoteUrl != null) {
            DownloadManager.getInstance().download(remoteUrl, new DownloadListener2() {
                @Override
                public void onCancel(DownloadInfo downloadInfo) {
                    ToastUtils.show(getContext(), "下载失败,请重试");
                }

                @Override
                public void onSuccess(DownloadInfo downloadInfo, File file) {
                    playLocalFile(file);
                }

                @Override
                public void onError(DownloadInfo downloadInfo, DownloadError downloadError) {
                    // Error codes 12 and 14 get their own toasts, and any other code gets a
                    // generic read failure.
                    switch (downloadError.getCode()) {
                        case 12:
                            ToastUtils.show(getContext(), "网络异常");
                            break;
                        case 14:
                            ToastUtils.show(getContext(), "下载失败,请重试");
                            break;
                        default:
                            ToastUtils.show(getContext(), "读取语音失败");
                            break;
                    }
                }
            });
        } else {
            playLocalFile(recordFile);
        }
    }

    /**
     * A null or missing file does nothing, and the state is left unchanged.
     */
    private void playLocalFile(File file) {
        if (file != null && file.exists()) {
            state = statePlaying;
            voiceIcon.setImageResource(R.drawable.clforum_record_voice_stop_icon);

            if (courierClient != null) {
                courierClient.voiceStartPlay(0, file.getAbsolutePath(), new CourierCallback() {
                    @Override
                    public void onResult(CourierMessage message) {
                        Object onEvent = message.get("state");
                        if (onEvent.equals("begin")) {// 开始播放语音
                            // Reloads recordSeconds from the total length so message 7 can count
                            // it down while playing.
                            recordSeconds = ContentFormatter
                                    .toSeconds(voiceDuration + "");
                        } else if (onEvent.equals("process")) {//语音播放中
                            uiHandler.sendEmptyMessage(7);
                        } else if (onEvent.equals("end")) {//语音播放结束
                            // End and error are both posted to uiHandler, and both run stopPlaying
                            // there to restore the play-ready look.
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    stopPlaying();
                                }
                            });
                        } else if (onEvent.equals("error")) {//语音播放异常
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    stopPlaying();
                                }
                            });
                        }
                    }
                });
            }

        }
    }

    //播放中的停止播放
    private void stopPlaying() {
        state = statePlayReady;
        recordButton.setText(ContentFormatter.toSeconds(voiceDuration + "")
                + "\"");
        voiceIcon.setImageResource(R.drawable.clforum_record_voice_player_icon);
        if (courierClient != null) {
            courierClient.voiceStopPlay();
        }
    }

    //删除已经录制好的语音
    private void deleteRecord() {
        stopPlaying();
        resetUi();
        // A local file is deleted. remoteUrl is only cleared when no such file exists, and
        // recordFile is nulled in both cases.
        if (recordFile != null && recordFile.exists() && recordFile.isFile()) {
            recordFile.delete();
        } else if (remoteUrl != null) {
            remoteUrl = null;
        }
        recordFile = null;
        voiceDuration = 0;
        if (voiceChangeListener != null) {
            voiceChangeListener.onVoiceDeleted();
        }

    }

    /**
     * Created with the view, so it uses the looper of the thread that built the view. Every widget
     * change triggered by the courier callbacks goes through here.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                startRecording();//录音准备
            } else if (msg.what == 3) {//录制过程中，显示时间
                if (state != stateError) {
                    // The 61st tick passes the limit. The stop is posted 500 ms later, and the
                    // label keeps its last value.
                    if (recordSeconds > maxDuration) {
                        recordButton.resetLevel();
                        ToastUtils.show(getContext(), "时间操作60秒,录音停止");
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (courierClient != null) {
                                    courierClient.voiceStopRecord();
                                }
                            }
                        }, 500);
                    } else {
                        recordButton.setText(recordSeconds + "\"");
                        // The same seconds count is also passed as the volume level.
                        recordButton.setVolumeLevel(recordSeconds);
                    }
                }

            } else if (msg.what == 4) {//录制结束
                recordButton.resetLevel();
                // An end event that comes after a failure or a too-short rejection, or after the
                // clip is already play-ready, is only logged.
                if (state == stateError || state == statePlayReady) {
                    Logger.debug("handler=========================" + state);
                } else {
                    state = statePlayReady;
                    deleteIcon.setVisibility(View.VISIBLE);
                    voiceIcon.setImageResource(R.drawable.clforum_record_voice_player_icon);
                    if (voiceChangeListener != null) {
                        // The capped length held in voiceDuration is passed here.
                        voiceChangeListener.onVoiceRecorded(voiceDuration, recordFile);
                    }
                    Logger.debug("handler=========================" + state);
                    //录制结束，停止录制
                    stopRecording();
                }

            } else if (msg.what == 5) {//录制失败
                ToastUtils.show(getContext(), "录音设备异常,请重试重启");
                // The error state lets the next press start a new recording, because
                // tryStartRecord treats error like idle.
                state = stateError;//录制失败
                recordButton.resetLevel();
                stopRecording();

            } else if (msg.what == 6) {//录制过程中，音量发生变化时动画效果
                if (courierClient != null) {
                    // Each 50 ms tick polls the current recorder level and drives the background
                    // animation with it.
                    int level = courierClient.getRecordLevel();
                    voiceBgView.startRadiusAnimation(level);
                }
            } else if (msg.what == 7) {//播放中
                recordSeconds--;
                // The countdown never shows less than 1. For example, starting from 3 the label
                // shows 2, then 1, then 1 again.
                if (recordSeconds < 1) {
                    recordSeconds = 1;
                }
                recordButton.setText(recordSeconds + "\"");
            }
            return true;
        }
    });

    /**
     * Does nothing for a null URL or a zero length. Each accepted clip is left play-ready, with
     * its length shown and the delete icon visible.
     */
    public void setVoice(int voiceLength, String url) {
        if (url != null && voiceLength != 0) {
            if (url.startsWith("http") || url.startsWith("https")) {
                remoteUrl = url;
                voiceDuration = voiceLength;
                state = statePlayReady;
                recordButton.setText(ContentFormatter.toSeconds(voiceLength + "")
                        + "\"");
                deleteIcon.setVisibility(View.VISIBLE);
                voiceIcon.setImageResource(R.drawable.clforum_record_voice_player_icon);
                if (voiceChangeListener != null) {
                    voiceChangeListener.onVoiceUrlSet(voiceLength, url);
                }
            } else {
                // Any other string is treated as a local path and is accepted only if that file
                // exists. A missing path leaves the view unchanged.
                File file = new File(url);
                if (file.exists()) {
                    voiceDuration = voiceLength;
                    recordFile = file;
                    state = statePlayReady;
                    recordButton.setText(ContentFormatter.toSeconds(voiceLength + "")
                            + "\"");
                    deleteIcon.setVisibility(View.VISIBLE);
                    voiceIcon.setImageResource(R.drawable.clforum_record_voice_player_icon);
                    if (voiceChangeListener != null) {
                        voiceChangeListener.onVoiceRecorded(voiceLength, file);
                    }
                }
            }
        }
    }

    /**
     * Returns null unless a local file and a non-zero length are both held. A clip given to
     * setVoice only as an http URL sets no recordFile, so it yields null when no local file is
     * held.
     */
    public Media getMediaData() {
        if (recordFile != null && voiceDuration != 0) {
            Media media = new Media();
            media.setUrl(recordFile.getAbsolutePath());
            media.setVoiceTime(voiceDuration);
            return media;
        }
        return null;
    }

    public VoiceChangeListener getVoiceChangeListener() {
        return voiceChangeListener;
    }

    /**
     * The listener is called from the touch handler, the delete click, setVoice and message 4.
     */
    public void setVoiceChangeListener(VoiceChangeListener voiceChangeListener) {
        this.voiceChangeListener = voiceChangeListener;
    }

}

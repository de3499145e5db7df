/*
 * Keeps one shared instance that drives MediaFile's native voice recording and playback, tracks
 * whether each is active, and routes audio through AudioManager. init must run first; record and
 * play call checkInit, which reruns init with the stored context after destroy. When playback
 * starts with the stored voice-mode preference off, audio goes to the speaker and a proximity
 * listener switches to earpiece routing while something is near. With the preference on, earpiece
 * routing is set up front.
 */
package cn.branonex.common.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import com.dratetia.support.download.DownloadManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * voice工具类 基础 voice操作
 */
public class VoiceRecorder {

    private static final String ERROR_NOT_INIT = "VoiceRecorder must be init before using";
    private static final String SETTING_CONFIG_PREFS = "setting_config_prefs";
    /**
     * Boolean in the setting_config_prefs file. True means playback uses earpiece routing without
     * the proximity listener; false or absent means speaker routing with the listener.
     */
    private static final String SETTING_OPEN_VOICE_MODE = "setting_open_voice_mode";

    private static volatile boolean isInit;

    private static volatile VoiceRecorder instance;


    private boolean isRecording;
    private boolean isPlaying;

    private String currentMedia;

    private Context mContext;

    private SensorManager sensorManager;
    private Sensor sensor;

    private DistanceSensorListener distanceListener;
    /**
     * getAndSet on this flag keeps registration and unregistration paired, so repeated starts
     * register the listener at most once.
     */
    private AtomicBoolean sensorListenerIsOpen = new AtomicBoolean(false);

    private VoiceRecorder() {

    }

    /**
     * Double-checked locking; instance is volatile, so a thread that skips the lock still sees a
     * fully built object.
     */
    public static VoiceRecorder getInstance() {

        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder();
                }
            }
        }
        return instance;
    }


    /**
     * 必须初始化引擎后才能被调用。
     */
    public void init(Context context) {
        // Runs only once until destroy clears isInit; later calls with another context are
        // ignored.
        if (!isInit) {
            isInit = true;
            MediaFile.init();
            if (context != null) {
                // The application context is kept rather than the caller's, and a null context
                // leaves any earlier mContext in place.
                mContext = context.getApplicationContext();
            }
            if (mContext != null) {
                sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    distanceListener = new DistanceSensorListener();
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                }
            }
        }
    }

    public void destroy() {


        // Playback and recording are stopped before isInit is cleared, because stopPlay does
        // nothing once isInit is false.
        this.stopPlay();
        this.stopRecord();

        MediaFile.clean();

        if (sensorListenerIsOpen.getAndSet(false) && sensorManager != null) {
            sensorManager.unregisterListener(distanceListener);
        }

        recoverVoiceMode();

        isInit = false;
        isRecording = false;
        isPlaying = false;
    }


    /**
     * @return 音量大小
     */
    public int getRecordLevel() {
        return MediaFile.getrecordlevel();
    }


    /**
     * 必须init后才能被调用
     */
    public boolean startRecord(int port, String savePath, VoiceRecordListener listener) {
        checkInit();

        boolean isStart = false;
        if (!isRecording && mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Before recording, the mode is set to normal with the speakerphone on; stopRecord
            // later turns the speakerphone off through recoverVoiceMode.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            isRecording = true;

            // isRecording is set before this call regardless of its result, and success is
            // reported only when it returns 0.
            int result = MediaFile.startrecordex(savePath, listener, port, 4);
            isStart = result == 0;
        }
        return isStart;
    }

    public boolean stopRecord() {
        boolean stopOk = true;
        if (isRecording) {
            recoverVoiceMode();
            isRecording = false;
            stopOk = MediaFile.stoprecord() == 0;
        }
        return stopOk;
    }


    /**
     * start play
     * 必须init后才能被调用
     *
     * @param voiceType 语音的播放类型
     */
    public boolean startPlay(int voiceType, String path, VoicePlayListener listener) {
        boolean isStart = false;

        if (!TextUtils.isEmpty(path)) {
            checkInit();

            // A second request while playing does not restart anything. It returns true only for
            // the same path, and a different path is refused while the current one keeps playing.
            if (isPlaying) {
                isStart = path.equals(currentMedia);
            } else {
                // Routing and the sensor listener are set up before the native start so audio
                // begins on the chosen output; a non-zero result undoes them.
                startDistanceDetection();
                int result = MediaFile.startplay(path, listener, voiceType);
                isStart = result == 0;

                if (isStart) {
                    isPlaying = true;
                    this.currentMedia = path;
                } else {
                    stopDistanceDetection();
                }
            }
        }
        return isStart;
    }

    public boolean stopPlay() {

        boolean stopOk = true;
        // Flags and routing are reset before the native stop, so they are cleared even when
        // stopplay returns non-zero.
        if (isInit() && isPlaying) {
            isPlaying = false;
            currentMedia = null;
            stopDistanceDetection();
            stopOk = MediaFile.stopplay() == 0;
        }
        return stopOk;
    }


    public File genericRecordFile() {
        File dir = new File(DownloadManager.getInstance().getDownloadDir());
        // Names the file by the current time in milliseconds, with no extension; two calls in the
        // same millisecond return the same path.
        return new File(dir, System.currentTimeMillis() + "");
    }


    private void checkInit() {
        if (!isInit()) {
            // Uses the stored mContext. If init never received a context it stays null, and audio
            // routing and sensors are skipped.
            this.init(mContext);
        }

    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isRecording() {
        return isRecording;
    }


    public void recoverVoiceMode() {

        if (mContext != null) {

            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }

    }


    private class DistanceSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (sensor == null || mContext == null) {
                return;
            }
            float distance = event.values[0];
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // A reading at or above the sensor's maximum range means nothing is near, so playback
            // goes to the speaker; a closer reading switches to earpiece routing.
            if (distance >= sensor.getMaximumRange()) {
                //进入扬声器模式
                if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                }

            } else {
                //进入耳机模式
                int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2 : 3;
                // 2 and 3 are AudioManager.MODE_IN_CALL and MODE_IN_COMMUNICATION, the latter
                // available from Honeycomb. The mode is changed only when it differs, so repeated
                // readings do not reset audio.
                if (audioManager.getMode() != mode) {
                    audioManager.setMode(mode);
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }


    private void startDistanceDetection() {

        boolean voiceMode = getVoiceModeConfig();
        setVoiceMode(voiceMode);
        if (!voiceMode &&
                !sensorListenerIsOpen.getAndSet(true) &&
                sensor != null && sensorManager != null) {
            sensorManager.registerListener(distanceListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }

    }

    private void stopDistanceDetection() {
        recoverVoiceMode();
        boolean voiceMode = getVoiceModeConfig();
        // Unregisters only when voice mode is off, matching startDistanceDetection; if the setting
        // changes during playback the listener stays registered until destroy.
        if (!voiceMode && sensorListenerIsOpen.getAndSet(false) && sensorManager != null) {
            sensorManager.unregisterListener(distanceListener);
        }

    }

    private boolean getVoiceModeConfig() {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(SETTING_CONFIG_PREFS, Context.MODE_PRIVATE);
            return sp.getBoolean(SETTING_OPEN_VOICE_MODE, false);
        }

        return false;
    }

    /**
     * A null argument falls back to the stored preference. True selects earpiece routing with the
     * speaker off; false selects normal mode with the speaker on.
     */
    private void setVoiceMode(Boolean voiceMode) {
        if (voiceMode == null)
            voiceMode = getVoiceModeConfig();


        if (mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (voiceMode) {
                int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2 : 3;
                audioManager.setMode(mode);
                audioManager.setSpeakerphoneOn(false);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }

    }
}

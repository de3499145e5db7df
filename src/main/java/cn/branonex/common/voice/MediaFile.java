package cn.branonex.common.voice;

import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

/** The native voice recorder and player (a device codec, not in this build); each call returns 0 on success. */
public class MediaFile {
    static {
        System.loadLibrary("AudioSDK");
        System.loadLibrary("MediaEngine");
    }

    public static native int init();

    public static native int clean();

    public static native int getrecordlevel();

    public static native int startrecordex(String savePath, VoiceRecordListener listener, int port, int codec);

    public static native int stoprecord();

    public static native int startplay(String path, VoicePlayListener listener, int voiceType);

    public static native int stopplay();
}

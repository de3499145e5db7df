/*
 * Every public call checks one flag and either forwards to the matching native method or returns
 * -1 without touching native code. The flag is read once, when the class initialises, and the
 * static block loads the libraries at that same moment, so the flag and the library state always
 * agree. Only getrecordlevel answers differently when not loaded.
 */
package cn.branonex.common.voice;

import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import com.dratetia.libraries.clvideo.config.VideoConfig;

/**
 * The native voice recorder and player (a device codec, not in this build); each call returns 0 on
 * success. Its libraries load only on builds that ship them (VideoConfig.videoFileEnabled); without
 * them every call fails, and a recording or playback asked for reports its error to its listener.
 */
public class MediaFile {
    private static final int ERROR_NOT_LOADED = -1;
    /**
     * Copied at class initialisation, so a later change to VideoConfig.videoFileEnabled does not
     * reach this class.
     */
    private static final boolean loaded = VideoConfig.videoFileEnabled;

    static {
        if (loaded) {
            // AudioSDK loads before MediaEngine; a library that cannot be found throws
            // UnsatisfiedLinkError here and fails class initialisation.
            System.loadLibrary("AudioSDK");
            System.loadLibrary("MediaEngine");
        }
    }

    public static int init() {
        return loaded ? nativeInit() : ERROR_NOT_LOADED;
    }

    public static int clean() {
        return loaded ? nativeClean() : ERROR_NOT_LOADED;
    }

    public static int getrecordlevel() {
        // When not loaded this reads as a zero level, not as the -1 error code.
        return loaded ? nativeGetrecordlevel() : 0;
    }

    public static int startrecordex(String savePath, VoiceRecordListener listener, int port, int codec) {
        if (loaded) {
            return nativeStartrecordex(savePath, listener, port, codec);
        }
        // The listener is called at once, on the caller's thread, before -1 is returned, with port
        // in the requestCode slot; listener must be non-null here.
        listener.OnRecordErrEvent(port, ERROR_NOT_LOADED);
        return ERROR_NOT_LOADED;
    }

    public static int stoprecord() {
        return loaded ? nativeStoprecord() : ERROR_NOT_LOADED;
    }

    public static int startplay(String path, VoicePlayListener listener, int voiceType) {
        if (loaded) {
            return nativeStartplay(path, listener, voiceType);
        }
        // voiceType goes in the requestCode slot of OnPlayErrEvent, and the error reaches the
        // listener before the return.
        listener.OnPlayErrEvent(voiceType, ERROR_NOT_LOADED);
        return ERROR_NOT_LOADED;
    }

    public static int stopplay() {
        return loaded ? nativeStopplay() : ERROR_NOT_LOADED;
    }

    /**
     * Reached only through the loaded checks above, so none runs unless both libraries were
     * loaded.
     */
    private static native int nativeInit();

    private static native int nativeClean();

    private static native int nativeGetrecordlevel();

    private static native int nativeStartrecordex(String savePath, VoiceRecordListener listener, int port, int codec);

    private static native int nativeStoprecord();

    private static native int nativeStartplay(String path, VoicePlayListener listener, int voiceType);

    private static native int nativeStopplay();
}

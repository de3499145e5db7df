/*
 * Declares static native entry points for MP4 recording from raw video frames, for playback and
 * preview, and for transcoding. All the work happens in the native libraries loaded when the class
 * initializes, and each call returns an int or an int array from that code.
 */
package cn.branonex.common.video;

import com.dratetia.libraries.clvideo.config.VideoConfig;

public class VideoFile {
    static {
        // Libraries load once, at class initialization. The two base libraries are always loaded,
        // but VideoConfig.videoFileEnabled is read only at that moment, so setting it afterwards
        // does not load the VideoFile library.
        System.loadLibrary("AudioSDK");
        System.loadLibrary("MediaEngine");
        if (VideoConfig.videoFileEnabled) {
            System.loadLibrary("VideoFile");
        }
    }
    public static native int initRecordMP4File(int incomeframlenght, int width, int height, int fps);

    public static native int startRecordMP4File(String outputFilePath, int recordwidth, int recordheight);

    public static native int stopRecordMP4File();

    public static native int writeRecordMP4FileVideoFrame(byte[] pData);

    public static native int setZoomInfoRecordMP4File(int x, int y, int zoom);

    public static native int initPlayMP4File(int incomeframlenght,
                                                Object PlayView, int audioCodecID);

    public static native int[] getPlayMP4FileInfo(
            String inputPath);

    public static native int startPreview(Object obj);

    public static native int stopPlayMP4File(int audiosend, int bprintTip);

    public static native int stopAllPlayMP4File(int videoStartPlay);

    public static native int startTranscodeMP4File(String sourFile, String desFile, Object Player, int recordwidth, int recordheight);

    public static native int startPlayMP4File(String inputPath,
                                                 Object PlayView, int audioCodecID);

    public static native int closeTranscodeMP4File();

    public static native int cleanPlayMP4File();

    public static native int cleanRecordMP4File();

    public static native int startAudioRecordMP4File();

    public static native int stopAudioRecordMP4File();

    public static native int writePreviewVideoFrame(byte[] data);
}

/*
 * The begin event carries the video's width, height, frame count, duration and a byte context;
 * progress comes as a count, end and error as int codes.
 */
package com.dratetia.libraries.clvideo.callback;

/** Events of a native transcode; the begin and progress answers go back to the transcoder. */
public interface VideoConvertInterface {
    int OnBeginEvent(int videoWidth, int videoHeight, int videoFrameCount, long videoDuration, byte[] videoContext);

    int OnProcessEvent(int processTimes);

    void OnEndEvent(int endEvent);

    void OnErrEvent(int errorCode);
}

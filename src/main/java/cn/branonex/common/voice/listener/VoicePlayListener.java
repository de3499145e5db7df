/*
 * MediaFile.startplay takes one; without the native libraries it calls OnPlayErrEvent at once with
 * voiceType and -1.
 */
package cn.branonex.common.voice.listener;

/** Events of a native voice playback. */
public interface VoicePlayListener {
    void OnPlayBeginEvent(int id);

    void OnPlayProcessEvent(int id);

    void OnPlayEndEvent(int requestCode, int contentDuration);

    void OnPlayErrEvent(int requestCode, int errId);
}

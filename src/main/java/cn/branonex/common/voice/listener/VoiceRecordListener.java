/*
 * MediaFile.startrecordex takes one; without the native libraries it calls OnRecordErrEvent at
 * once with port and -1.
 */
package cn.branonex.common.voice.listener;

/** Events of a native voice recording. */
public interface VoiceRecordListener {
    void OnRecordBeginEvent(int requestCode);

    void OnRecordProcessEvent(int requestCode);

    void OnRecordEndEvent(int requestCode, int record_time);

    void OnRecordErrEvent(int requestCode, int errId);
}

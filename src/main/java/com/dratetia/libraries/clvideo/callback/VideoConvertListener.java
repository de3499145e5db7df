/*
 * Default transcoding callback: logs progress, end and error codes under the MEDIA_ENGINE tag, and
 * returns 1 from the begin and progress hooks.
 */
package com.dratetia.libraries.clvideo.callback;

import com.dratetia.libraries.clvideo.util.VideoLog;

public class VideoConvertListener implements VideoConvertInterface {

    protected static final String LOG_TAG = "MEDIA_ENGINE";

    /**
     * Ignores the video size, frame count, duration and context bytes, and returns 1 without
     * logging.
     */
    @Override
    public int OnBeginEvent(int videoWidth, int videoHeight, int videoFrameCount,
                            long videoDuration, byte[] videoContext) {
        return 1;
    }

    @Override
    public int OnProcessEvent(int processTimes) {
        VideoLog.info(LOG_TAG, "video convert progress:" + processTimes);
        return 1;
    }

    @Override
    public void OnEndEvent(int endEvent) {
        VideoLog.info(LOG_TAG, "video convert end " + endEvent);
    }

    @Override
    public void OnErrEvent(int errorCode) {
        VideoLog.info(LOG_TAG, "video convert err code:" + errorCode);
    }
}

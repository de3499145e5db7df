/*
 * Loads a native video library on a background thread, then initializes a native MP4 player and
 * passes its per-play events to registered callbacks on the main thread. The native player reports
 * through a VideoPlayerEvent, which posts messages to a main-looper handler. The handler looks up
 * the CallBack stored under each play ID and invokes it. Load progress is tracked in an
 * AtomicInteger that moves from UNINIT to INITING to INITED, and goes back to UNINIT after a load
 * error. A SoLoadListener must be set before loadAndInit or checkInit runs, because both reach
 * listener methods, and every startTranscodeMP4File must be matched by closeTranscodeMP4File on
 * the same thread.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import cn.branonex.common.video.VideoFile;

import com.dratetia.libraries.clvideo.callback.CallBack;
import com.dratetia.libraries.clvideo.callback.VideoConvertInterface;
import com.dratetia.libraries.clvideo.loader.SoLoader;
import com.dratetia.libraries.clvideo.util.VideoLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayManager {

    /**
     * Values held in init to track how far the native library load has got.
     */
    private static final int UNINIT = 0;
    private static final int INITING = 1;
    private static final int INITED = 2;

    /**
     * Message codes for the load outcome, handled in CallBackHandler.
     */
    private static final int INIT_SUC = 0x11;
    private static final int INIT_ERROR = 0x10;
    private static final int INIT_START = 0x12;

    /**
     * Message codes for per-play events; they are 0 to 3, so one switch in the handler can tell
     * them apart from the 0x10 to 0x12 load codes.
     */
    private static final int BEGIN = 0x0;
    private static final int ERROR = 0x1;
    private static final int FRAME = 0x2;
    private static final int END = 0x3;

    private static final String TAG = VideoPlayManager.class.getSimpleName();

    /**
     * Maps each positive play ID returned by startPlayMP4File to its CallBack; the handler reads
     * it, and the play and stop methods below write it.
     */
    private SparseArray<CallBack> callBacks = new SparseArray<>();
    private AtomicInteger init = new AtomicInteger(UNINIT);

    private VideoPlayManager() {
        // Binding the handler to the main looper makes every message it dispatches run on the main
        // thread, including those posted from the loader thread or from native event threads.
        handler = new CallBackHandler(this, Looper.getMainLooper());
    }

    public static VideoPlayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class SingletonHolder {
        private static VideoPlayManager instance = new VideoPlayManager();
    }

    /**
     * Returns true if VideoLog.loaded is set or the load has finished; when VideoLog.loaded is
     * set, each call also posts INIT_SUC, so the handler runs native init and listener.success
     * again.
     */
    public boolean checkInit() {
        if (VideoLog.loaded) {
            handler.sendEmptyMessage(INIT_SUC);
        }
        return VideoLog.loaded || init.get() == INITED;
    }

    public void loadAndInit(final Context context) {
        // The library is already present, so no loader thread is started and success is posted
        // straight away.
        if (VideoLog.loaded) {
            handler.sendEmptyMessage(INIT_SUC);
            return;
        }
        // Only a call made while UNINIT starts loading; calls during INITING or after INITED do
        // nothing, and an error resets the state to UNINIT so a later call can retry.
        if (init.get() == UNINIT) {
            init.set(INITING);
            // listener.start runs on the caller's thread, before the load begins.
            listener.start();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The load runs off the main thread, and its result comes back to the
                        // handler as INIT_SUC or INIT_ERROR.
                        SoLoader.load(context, "VideoFile");
                        handler.sendEmptyMessage(INIT_SUC);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(INIT_ERROR);
                    }
                }
            }.start();
        }
    }

    private Handler handler;

    /**
     * Reaches the manager through a WeakReference, and drops each message once the manager has
     * been collected.
     */
    private static class CallBackHandler extends Handler {
        private WeakReference<VideoPlayManager> reference;

        public CallBackHandler(VideoPlayManager manager, Looper looper) {
            super(looper);
            reference = new WeakReference<VideoPlayManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null) return;
            VideoPlayManager manager = reference.get();
            if (manager == null) return;
            switch (msg.what) {
                case INIT_SUC:
                    // The state is set to INITED before native init and the listener callback run,
                    // so checkInit returns true from then on.
                    manager.init.set(INITED);
                    manager.init();
                    manager.listener.success();
                    break;
                case INIT_ERROR:
                    manager.init.set(UNINIT);
                    manager.listener.error();
                    break;
                // For every play event, msg.obj is the play ID boxed by obtainMessage; an ID with
                // no entry is skipped, for example an event for play 5 that arrives after
                // stopPlay(5) removed it.
                case BEGIN:
                    int play1 = (int) msg.obj;
                    CallBack callBack1 = manager.callBacks.get(play1);
                    if (callBack1 != null) {
                        callBack1.onBegin();
                    }
                    break;
                case ERROR:
                    int play2 = (int) msg.obj;
                    CallBack callBack2 = manager.callBacks.get(play2);
                    if (callBack2 != null) {
                        callBack2.onError();
                    }
                    break;
                case FRAME:
                    int play3 = (int) msg.obj;
                    CallBack callBack3 = manager.callBacks.get(play3);
                    if (callBack3 != null) {
                        callBack3.onFrame();
                    }
                    break;
                case END:
                    int play4 = (int) msg.obj;
                    CallBack callBack4 = manager.callBacks.get(play4);
                    if (callBack4 != null) {
                        callBack4.onEnd();
                    }
                    break;
            }
        }
    }

    /**
     * Event sink handed to the native player in init(); each method posts to the handler, so
     * CallBack methods run on the main thread whichever thread the event comes from.
     */
    private class VideoPlayerEvent {
        public void OnPlayerBeginEvent(int nPlayID) {
            handler.obtainMessage(BEGIN, nPlayID).sendToTarget();
            VideoLog.debug(TAG, "Begin nPlayID : " + nPlayID);
        }

        public void OnPlayerErrEvent(int nPlayID) {
            handler.obtainMessage(ERROR, nPlayID).sendToTarget();
            VideoLog.debug(TAG, "Err nPlayID : " + nPlayID);
        }

        public void OnPlayerFrameEvent(int nPlayID) {
            handler.obtainMessage(FRAME, nPlayID).sendToTarget();
            VideoLog.debug(TAG, "Frame nPlayID : " + nPlayID);
        }

        public void OnPlayerEndEvent(int nPlayID) {
            handler.obtainMessage(END, nPlayID).sendToTarget();
            VideoLog.debug(TAG, "End nPlayID : " + nPlayID);
        }
    }

    private SoLoadListener listener;

    /**
     * Called from the handler once the load succeeds, and gives the native player a fresh
     * VideoPlayerEvent as its event sink.
     */
    private void init() {
        VideoFile.initPlayMP4File(4, new VideoPlayerEvent(), 0);
    }

    public void setListener(SoLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts native playback on the surface; a positive result is the play ID and gets the
     * callback registered, while zero or a negative result is returned without registering.
     */
    public int playForeverSilence(Surface surface, String pathName, CallBack callBack) {
        int result = VideoFile.startPlayMP4File(pathName, surface, 4097);
        if (result > 0) {
            // SparseArray.append replaces any existing entry for the same ID, so a reused play ID
            // gets the newer callback.
            callBacks.append(result, callBack);
        }
        return result;
    }

    public int playForever(Surface surface, String pathName, CallBack callBack) {
        int result = VideoFile.startPlayMP4File(pathName, surface, 4353);
        if (result > 0) {
            callBacks.append(result, callBack);
        }
        return result;
    }

    /**
     * The callback is removed before the native stop, so the handler drops late events for this
     * ID; a negative ID is returned unchanged with no native call, for example stopPlay(-1)
     * returns -1.
     */
    public int stopPlay(int playID) {
        if (playID >= 0) {
            callBacks.remove(playID);
            return VideoFile.stopPlayMP4File(playID, 0);
        }
        return playID;
    }

    /**
     * Drops every registered callback, then stops all native plays.
     */
    public void stopAll() {
        callBacks.clear();
        VideoFile.stopAllPlayMP4File(0);
    }

    public void release() {
        callBacks.clear();
        VideoFile.cleanPlayMP4File();
    }

    /**
     * Returns the third element of the native info array; it returns 0 for an empty or null path,
     * a null array, or an array shorter than three.
     */
    public int getTime(String pathName) {
        int time = 0;
        if (!TextUtils.isEmpty(pathName)) {
            int[] info = VideoFile.getPlayMP4FileInfo(pathName);
            if (info != null && info.length > 2) {
                time = info[2];
            }
        }
        return time;
    }

    /**
     * start is called on the thread that calls loadAndInit; success and error are called on the
     * main thread through the handler.
     */
    public interface SoLoadListener {

        void start();

        void success();

        void error();

    }

    /**
     * Returns with the lock still held; closeTranscodeMP4File releases it, so a start from another
     * thread blocks until then. Because the lock is reentrant, two starts on one thread need two
     * closes.
     */
    public int startTranscodeMP4File(String srcPathName, String dstPathName, VideoConvertInterface videoConvert, int width, int vbitrate) {
        _lock.lock();
        return VideoFile.startTranscodeMP4File(srcPathName,dstPathName,videoConvert,width,vbitrate);
    }

    public int closeTranscodeMP4File() {
        int result = VideoFile.closeTranscodeMP4File();
        _lock.unlock();
        return result;
    }

    private final Lock _lock = new ReentrantLock();
}

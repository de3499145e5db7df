/*
 * Four event methods that return nothing; SimpleCallBack gives them empty bodies for callers that
 * want only some.
 */
package com.dratetia.libraries.clvideo.callback;

/** Events of one play started through VideoPlayManager, on the main thread. */
public interface CallBack {
    void onBegin();

    void onError();

    void onFrame();

    void onEnd();
}

/*
 * Abstract only so it is not made directly; a subclass overrides just the events it needs and the
 * rest stay empty.
 */
package com.dratetia.libraries.clvideo.callback;

/** A CallBack whose events do nothing unless overridden. */
public abstract class SimpleCallBack implements CallBack {
    @Override
    public void onBegin() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFrame() {
    }

    @Override
    public void onEnd() {
    }
}

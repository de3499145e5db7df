/*
 * Gives empty bodies for every agent callback, so a subclass overrides only those it needs.
 */
package com.dratetia.libraries.clforum.widget.video.helper;

/** A player agent that a screen overrides only in part, with its full-screen and orientation hooks. */
public abstract class AgentListener implements PlaybackAgent {

    @Override
    public void onMobileNetwork() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onComplete() {
    }

    /**
     * These three are not part of PlaybackAgent and are reachable only through this type.
     */
    public void onFullScreenToggle() {
    }

    public void onLandscape() {
    }

    public void onPortrait() {
    }
}

/*
 * Decides whether a voice view may show the playing state by comparing it with the view recorded
 * as playing.
 */
package com.dratetia.libraries.clforum.widget.voice;

import android.text.TextUtils;

import com.dratetia.libraries.clforum.model.Media;

/** Keeps which view shows the clip that is playing, so a recycled view doesn't animate another's clip. */
public class VoicePlayCallback {
    public VoicePlayable currentView;

    /** True when no view holds the playing clip yet or this view (by id) is the one holding it. */
    public boolean isCurrentPlaying(Media media, VoicePlayable view) {
        // A null media is never current, and TextUtils.equals also matches two null ids.
        return media != null && (currentView == null || TextUtils.equals(currentView.getViewId(), view.getViewId()));
    }
}

/*
 * Lets the voice player drive any clip view: it binds the view, then shows loading, the play
 * animation, the duration and visibility as playback moves.
 */
package com.dratetia.libraries.clforum.widget.voice;

import android.view.View;

import com.dratetia.libraries.clforum.model.Media;

/** A view that shows a voice clip and its playing state for VoicePlayCallback. */
public interface VoicePlayable {
    void bind(int width, Media media, VoicePlayCallback callback);

    void showLoading();

    void hideLoading();

    void startPlayAnimation();

    void stopPlayAnimation();

    void setVoiceTime(int voiceTime);

    void setViewVisibility(int visibility);

    boolean isStrongRef();

    /**
     * VoicePlayCallback compares these ids to tell views apart.
     */
    String getViewId();

    void setClickListener(View.OnClickListener clickListener);
}

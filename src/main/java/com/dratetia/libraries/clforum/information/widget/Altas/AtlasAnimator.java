/*
 * Toggles a view's visibility with a short alpha fade, choosing the direction from its current
 * state.
 */
package com.dratetia.libraries.clforum.information.widget.Altas;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Fades a panel view out when it shows and back in when it is hidden. */
public final class AtlasAnimator {
    /**
     * Fade length in milliseconds.
     */
    static final int DURATION = 200;

    private AtlasAnimator() {
    }

    public static void animate(View view) {
        boolean show = view.getVisibility() != View.VISIBLE;
        AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        fade.setDuration(DURATION);
        // Visibility is set before the fade starts, so the view's end state is settled at once;
        // hiding uses INVISIBLE, which keeps the view's layout space.
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        view.startAnimation(fade);
    }
}

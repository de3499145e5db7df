/*
 * Holds ad zone ids as constants; the class has no instances.
 */
package com.dratetia.libraries.clforum.widget.ad;

/** The forum's ad zones. */
public final class AdConstants {
    /** The banner over the gallery article's last picture. */
    public static final String[] ATLAS_BANNER_IDS = {"301", "302"};

    private AdConstants() {
    }
}

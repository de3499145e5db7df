/*
 * Pixel sizes read once when the class loads; screenWidth comes from the system display metrics
 * and is not refreshed afterwards, for example on rotation.
 */
package cn.branonex.qingmang.ui.motor.widget;

import android.content.res.Resources;

import com.dratetia.support.utils.display.DimenUtils;

/** The price range popup's width and its margin from the screen edges, and the screen width (px). */
public final class PopupMetrics {
    public static final int popupWidth = DimenUtils.dpToPx(240);
    public static final int popupMargin = DimenUtils.dpToPx(10);
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private PopupMetrics() {
    }
}

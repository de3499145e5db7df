/*
 * Shows a long toast, in Chinese, when finding the device's position fails, asking the user to
 * check the location permission.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.widget.Toast;

public final class LocationTipUtils {

    private LocationTipUtils() {
    }

    /** Tells the user the position could not be found and that location access may be off. */
    public static void showTip(Context context) {
        Toast.makeText(context, "定位失败，请检查是否允许获取位置信息", Toast.LENGTH_LONG).show();
    }
}

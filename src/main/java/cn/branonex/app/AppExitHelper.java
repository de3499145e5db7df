/*
 * A single static entry point for the app's way out, which hands the exit to the shared
 * CourierManager.
 */
package cn.branonex.app;

import android.content.Context;

import com.dratetia.support.courier.CourierManager;

/** The app's last step before its process ends: every module hears onAppExit. */
public final class AppExitHelper {

    /**
     * Private, so the class is only used through onExit.
     */
    private AppExitHelper() {
    }

    public static void onExit(Context context) {
        CourierManager.getInstance().exit();
    }
}

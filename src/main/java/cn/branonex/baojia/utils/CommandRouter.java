/*
 * Holds a static hook that the host fills, plus a static router that tries the courier's link
 * handlers first and the browser second.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/** What the app hosting the car-price part offers it; the host sets instance, none is set in this app. */
public abstract class CommandRouter {
    /**
     * Assigned from outside; nothing here sets it, so it stays null until a host does.
     */
    public static CommandRouter instance;

    /** The host's own help-choose page, or null. */
    public abstract Fragment getBangxuancheFragment();

    /** Opens a command: a link some module's server handles, else a web page in the app's browser. */
    public static void route(Context context, String cmd, String from) {
        // An empty command stops here. Otherwise, openUri returning true means a module took it.
        if (TextUtils.isEmpty(cmd) || CourierManager.getInstance().openUri(context, Uri.parse(cmd))) {
            return;
        }
        // With no app client registered, the command is dropped.
        AppCourierClient app = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (app != null) {
            app.enterCommonBrowserActivity(context, cmd);
        }
    }
}

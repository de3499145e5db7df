/*
 * Adds the app's version and the platform to the query of a web page address before the page is
 * opened.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.net.Uri;

import com.dratetia.support.utils.device.DeviceInfo;

/** Web pages the app opens learn the app's version and platform from their query. */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String buildUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Only http and https addresses change, and one that already holds app_ver is returned as
        // it is, so calling this twice on one address adds nothing the second time.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme()) || uri.getQueryParameter("app_ver") != null) {
            return url;
        }
        return uri.buildUpon().appendQueryParameter("app_ver", DeviceInfo.getAppVersion(context))
                .appendQueryParameter("platform", "android").build().toString();
    }
}

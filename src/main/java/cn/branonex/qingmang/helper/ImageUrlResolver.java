/*
 * Uri.encode escapes the whole path, slashes included, so it travels as one query value: "a/b
 * c.jpg" becomes path=a%2Fb%20c.jpg after the base URL.
 */
package cn.branonex.qingmang.helper;

import android.content.Context;
import android.net.Uri;

import cn.branonex.qingmang.R;

/** The address of an uploaded file: the server hands uploads out by their stored path. */
public final class ImageUrlResolver {

    private ImageUrlResolver() {
    }

    public static String resolve(Context context, String path) {
        return context.getString(R.string.api_base_url) + "file?path=" + Uri.encode(path);
    }
}

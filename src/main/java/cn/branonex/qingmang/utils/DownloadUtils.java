/*
 * Starts the download service with a file's address and title.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.content.Intent;

import cn.branonex.qingmang.service.DownloadService;

/** Downloads a file in the download service, which shows its progress as a notification. */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /**
     * Each call sends one intent. The url and title travel under "extra_url" and "extra_title", so
     * these names must match the ones the service reads.
     */
    public static void download(Context context, String url, String title) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        context.startService(intent);
    }
}

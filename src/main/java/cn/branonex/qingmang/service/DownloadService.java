/*
 * Android Service that downloads files by URL, shows progress in a notification and then offers
 * the result for installation. onStartCommand reads intent extras and either starts a DownloadTask
 * in the background or cancels the current download. Each task builds one notification, registers
 * a listener with DownloadManager and updates that notification from the progress, success and
 * error callbacks. downloadingUrls is the shared list of URLs in flight: it blocks duplicate
 * starts, and the service stops itself once a success or error empties it. Notifications are keyed
 * by the URL's hashCode, so each URL has a single notification slot.
 */
package cn.branonex.qingmang.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.qingmang.R;

import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener2;
import com.dratetia.support.utils.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public class DownloadService extends Service {

    /**
     * Holds only the most recently started URL, so the cancel path acts on this one and not on
     * every active download.
     */
    private String downloadUrl;
    private NotificationManager notificationManager;
    /**
     * Set to downloadUrl.hashCode(), so the same URL always maps to the same notification id and
     * the cancel path can clear it.
     */
    private int notificationId;
    /**
     * Vector synchronizes each add, remove and contains call. The list is filled in onStartCommand
     * and emptied in the download callbacks.
     */
    private Vector<String> downloadingUrls = new Vector<>();
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!LogUtils.check(this)) {

        }

        if (intent != null) {

            // Three extras drive the command: extra_cancel selects the cancel path, extra_url
            // names the file to fetch and extra_title gives optional notification text.
            boolean cancel = intent.getBooleanExtra("extra_cancel", false);
            String downloadUrl = intent.getStringExtra("extra_url");
            String title = intent.getStringExtra("extra_title");

            if (!cancel && !TextUtils.isEmpty(downloadUrl)) {
                this.downloadUrl = downloadUrl;
                // Both fields are set before the duplicate check, so even a rejected repeat start
                // becomes the target of a later cancel.
                this.notificationId = downloadUrl.hashCode();
                // A URL already in flight is not started a second time; the user only sees a
                // toast.
                if (downloadingUrls.contains(downloadUrl)) {
                    Toast.makeText(this, R.string.downloading, Toast.LENGTH_LONG).show();
                    return super.onStartCommand(intent, flags, startId);
                }
                downloadingUrls.add(downloadUrl);
                // On API levels that have the shared AsyncTask executor the task runs there; older
                // levels get a thread of their own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new DownloadTask().prepare(downloadUrl, title));
                } else {
                    new Thread(new DownloadTask().prepare(downloadUrl, title)).start();
                }
            }

            // The cancel intent carries no URL, so this path relies on the fields set by the last
            // start. It stops that transfer, drops the URL from the list and removes its
            // notification.
            if (cancel && !TextUtils.isEmpty(this.downloadUrl)) {
                DownloadManager.getInstance().cancel(this.downloadUrl);
                downloadingUrls.remove(this.downloadUrl);
                notificationManager.cancel(this.notificationId);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each instance handles one URL. prepare stores the inputs and returns the same object, so it
     * can be passed straight to an executor or thread.
     */
    private class DownloadTask implements Runnable {

        private String url;
        private String title;

        public Runnable prepare(String downloadUrl, String title) {
            this.url = downloadUrl;
            this.title = title;
            return this;
        }

        /**
         * The last percentage that triggered a notification. Starting at -1 makes the first
         * comparison count up from below zero.
         */
        private int lastProgress = -1;

        @Override
        public void run() {

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_no_order));
            // Ongoing and not auto-cancelling, so the notification stays while the download runs.
            // The indeterminate bar set below shows until the first progress callback.
            builder.setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.select_svg_push_umeng)
                    .setTicker(getString(R.string.start_download))
                    .setContentTitle(getString(R.string.download_default_title) + "(点击取消)");

            if (!TextUtils.isEmpty(title)) {
                builder.setContentText(title);
            }

            // Tapping the notification sends a cancel command back to this service. Request code 0
            // with FLAG_UPDATE_CURRENT means every download shares one PendingIntent.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("extra_cancel", true);
            builder.setContentIntent(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setProgress(100, 0, true);

            notificationManager.notify(notificationId, builder.build());

            DownloadManager.getInstance().download(url, new DownloadListener2() {
                @Override
                public void onSuccess(DownloadInfo downloadInfo, File file) {

                    try {
                        // Sets mode 644 on the downloaded file so it is readable by other users.
                        // The process is not awaited, and a failure to launch it is ignored.
                        String cmd = "chmod 644 " + downloadInfo.getPath();
                        Runtime.getRuntime().exec(cmd);
                    } catch (IOException ignored) {
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                    // The installer opens automatically only when the file starts with a zip
                    // signature and some activity can handle the view intent. The notification
                    // below gets the same intent either way.
                    if (isZipFile(file) && intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }

                    PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setProgress(100, 100, false);
                    builder.setContentTitle("下载完成");
                    builder.setOngoing(false);
                    builder.setContentIntent(pending);
                    notificationManager.notify(notificationId, builder.build());

                    // The URL is removed before the emptiness check, so the service stops when
                    // this was the last download.
                    downloadingUrls.remove(url);
                    if (downloadingUrls.isEmpty()) {
                        stopSelf();
                    }

                }

                @Override
                public void onProgress(DownloadInfo downloadInfo, long downloaded, long total) {
                    // Example: 512 downloaded of a total of 1024 gives 100*512/1024 = 50. A total
                    // of 0 is replaced by 1 to avoid dividing by zero.
                    int current = (int) (100 * downloaded / (total == 0 ? 1 : total));
                    builder.setProgress(100, current, false);

                    //每上升百分之二通知一下, 或者达到百分之百
                    if (current - lastProgress > 2 || current >= 100) {
                        notificationManager.notify(notificationId, builder.build());
                        lastProgress = current;
                    }
                }

                @Override
                public void onError(DownloadInfo downloadInfo, DownloadError downloadError) {
                    // A failure leaves the notification dismissable and auto-cancelling. It also
                    // frees the URL so a later start can retry it.
                    builder.setContentTitle("下载失败, 请重试");
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setProgress(100, 0, true);
                    notificationManager.notify(notificationId, builder.build());

                    downloadingUrls.remove(url);
                    if (downloadingUrls.isEmpty()) {
                        stopSelf();
                    }
                }


            });

        }
    }

    /**
     * Compared with the first four bytes of the file; a match with either this or zipEndSignature
     * counts as a zip.
     */
    private static byte[] zipLocalSignature = {0x50, 0x4b, 0x03, 0x04};

    private static byte[] zipEndSignature = {0x50, 0x4b, 0x05, 0x06};

    /**
     * Returns false for null, a directory, a file shorter than four bytes or a read error. Only
     * the header bytes are examined, not the rest of the archive.
     */
    public static boolean isZipFile(File file) {
        boolean result = false;
        if (file != null && !file.isDirectory()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] buffer = new byte[4];
                int count = in.read(buffer, 0, 4);
                if (count == 4) {
                    // zip format signature: 0x50, 0x4b, 0x03, 0x04
                    result = (Arrays.equals(zipLocalSignature, buffer) || Arrays.equals(zipEndSignature, buffer));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released even when read throws.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return result;
    }

}

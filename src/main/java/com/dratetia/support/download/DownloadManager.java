/*
 * download(url, listener) blocks its caller for the whole transfer. It keeps the OkHttp Call in
 * running under the url, streams the body to a file named by fileName, and reports progress and
 * the outcome to that one listener. cancel(url) removes and cancels the Call, which makes the
 * blocked transfer fail and report onCancel instead of onError. download(url) runs the same path
 * on a new thread and relays success and failure to the added listeners on the main looper.
 * Concurrent collections let cancel, addListener and removeListener run from other threads during
 * a transfer.
 */
package com.dratetia.support.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files into the Downloads folder on the calling thread, reporting progress; a
 * download can be cancelled by its url from another thread.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by url, so cancel needs only the url. An entry lives from just before the request
     * until the transfer ends.
     */
    private final Map<String, Call> running = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the delivery loops iterate a snapshot that adds and removes made during
     * delivery do not disturb.
     */
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(String url, DownloadListener2 listener) {
        // A folder that cannot be made shows up later as a FileOutputStream IOException, reported
        // as NETWORK.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // An existing file of the same name is truncated and overwritten.
        File file = new File(dir, fileName(url));
        DownloadInfo info = new DownloadInfo(url, file.getPath());
        Call call = client.newCall(new Request.Builder().url(url).build());
        // Put in before execute so cancel(url) on another thread reaches the Call even while it is
        // still connecting.
        running.put(url, call);
        // Stays NETWORK for every failure except a non-2xx reply, which sets SERVER just before
        // throwing into the shared catch.
        int errorCode = DownloadError.NETWORK;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                errorCode = DownloadError.SERVER;
                throw new IOException("HTTP " + response.code());
            }
            // -1 when the reply carries no length, and that -1 is passed on as total.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // read returns -1 at the end of the stream, ending the loop. When each read fills
                // the 8192-byte buffer, a 20000-byte body reports done as 8192, 16384, then 20000.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Called on the downloading thread once per chunk.
                    listener.onProgress(info, done, total);
                }
            }
            // Runs after the file is closed, so the url no longer counts as running when onSuccess
            // fires.
            running.remove(url);
            listener.onSuccess(info, file);
        } catch (IOException e) {
            running.remove(url);
            // Deletes the partial file on every failure, a cancel included.
            file.delete();
            // Both a cancel and a real failure arrive as IOException; isCanceled tells them apart.
            if (call.isCanceled()) {
                listener.onCancel(info);
            } else {
                listener.onError(info, new DownloadError(errorCode, e.getMessage()));
            }
        }
    }

    /** Listeners that hear, on the main thread, of the downloads started by download(url). */
    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    /** Downloads url on a thread of its own; the added listeners hear how it ended. */
    public void download(final String url) {
        // Built on the calling thread, but bound to the main looper, so the posts below run on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only success and error are relayed. A cancel falls to DownloadListener2's empty
                // onCancel, so added listeners hear nothing of it.
                download(url, new DownloadListener2() {
                    @Override
                    public void onSuccess(final DownloadInfo info, final File file) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener list is read at delivery time, so a listener added
                                // after the download began still hears the result.
                                for (DownloadListener2 listener : listeners) {
                                    listener.onSuccess(info, file);
                                }
                            }
                        });
                    }

                    // Progress is dropped, so added listeners never see it.
                    @Override
                    public void onProgress(DownloadInfo info, long downloaded, long total) {
                    }

                    @Override
                    public void onError(final DownloadInfo info, final DownloadError error) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                for (DownloadListener2 listener : listeners) {
                                    listener.onError(info, error);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /** The file an earlier download of url left, or null. */
    public File getDownloadedFile(String url) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName(url));
        return file.isFile() ? file : null;
    }

    /** The folder the forum keeps its downloads in, made when missing. */
    public String getDownloadDir() {
        // A forum subfolder of Downloads. download() itself writes to Downloads directly, not
        // here.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "forum");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void cancel(String url) {
        // remove gives null when the url is not running or has finished, and cancel then does
        // nothing.
        Call call = running.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    /** The file name: the url's last path segment. */
    private static String fileName(String url) {
        String path = android.net.Uri.parse(url).getLastPathSegment();
        return path == null ? "download" : path;
    }
}

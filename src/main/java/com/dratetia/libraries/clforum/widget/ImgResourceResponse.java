/*
 * Wraps a stream as a WebResourceResponse. The nested GlideInputStream fetches an image URL
 * through Glide's downloadOnly on the first read, waits up to 20 seconds for the cached file, and
 * then forwards reads to a FileInputStream on it. If loading fails, the stream simply reads as
 * empty.
 */
package com.dratetia.libraries.clforum.widget;

import android.webkit.WebResourceResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.dratetia.support.utils.android.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ImgResourceResponse extends WebResourceResponse {

    public ImgResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public static class GlideInputStream extends InputStream {

        private InputStream stream;
        /**
         * Held weakly; if the manager has been collected, the load fails inside the try and the
         * stream reads as empty.
         */
        private WeakReference<RequestManager> requestManagerRef;
        private FutureTarget<File> future;
        private String url;
        private boolean loaded;

        public GlideInputStream(RequestManager requestManager, String url) {

            requestManagerRef = new WeakReference<RequestManager>(requestManager);
            this.url = url;
            loaded = false;

        }

        /**
         * Synchronized so concurrent first reads start only one Glide request. loaded becomes true
         * even after a failure or timeout, so a failed load is not retried and later reads see a
         * null stream.
         */
        private synchronized void loadStream() throws IOException {
            if (!loaded) {
                try {
                    future = requestManagerRef.get().load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File file;
                    // Blocks the reading thread for at most 20 seconds; a timeout, interruption or
                    // load error is swallowed and leaves stream null.
                    file = future.get(20, TimeUnit.SECONDS);
                    if (file != null && file.isFile() && file.exists()) {
                        stream = new FileInputStream(file);
                    }
                } catch (Exception e) {
                }
                loaded = true;
            }
        }

        @Override
        public int read() throws IOException {
            loadStream();
            // No file means end of stream on the very first read.
            if (stream == null) {
                return -1;
            } else {
                return stream.read();
            }
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            loadStream();
            if (stream == null) {
                // With no stream, the base implementation falls back to read(), which returns -1,
                // so the caller sees end of stream.
                return super.read(buffer);
            }
            return stream.read(buffer);
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            loadStream();
            if (stream == null) {
                return super.read(buffer, byteOffset, byteCount);
            }
            return stream.read(buffer, byteOffset, byteCount);
        }

        @Override
        public void close() throws IOException {
            // Cancels a load still in flight before closing whatever stream exists.
            if (future != null) {
                future.cancel(true);
            }

            if (stream != null) {
                IOUtils.closeQuietly(stream);
            } else {
                super.close();
            }
        }

        /**
         * Besides cancelling, this clears the request through Glide.clear; any file stream already
         * opened is not closed here.
         */
        public void cancelLoad() {
            if (future != null) {
                future.cancel(true);
                Glide.clear(future);
            }
        }

        @Override
        public long skip(long byteCount) throws IOException {
            // Before the first read, the base skip reads through read(byte[], int, int), which
            // triggers the load.
            if (stream == null) {
                return super.skip(byteCount);
            }
            return stream.skip(byteCount);
        }

        @Override
        public int available() throws IOException {
            // Before loading, the base class reports 0 available bytes.
            if (stream != null) {
                return stream.available();
            }
            return super.available();
        }

        @Override
        public synchronized void mark(int readlimit) {
            if (stream != null) {
                stream.mark(readlimit);
            } else {
                super.mark(readlimit);
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            // Before loading, the base reset throws IOException because InputStream does not
            // support mark.
            if (stream != null) {
                stream.reset();
            } else {
                super.reset();
            }
        }

        @Override
        public boolean markSupported() {
            if (stream != null) {
                return stream.markSupported();
            }
            return super.markSupported();
        }
    }
}

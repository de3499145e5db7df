/*
 * Reads a picture to share into a byte array, either from a URL or from a file path. Both loaders
 * hand their open stream to read, which gathers it in memory, and then close the stream in a
 * finally block. A failing URL load throws to the caller, while a failing file load is logged and
 * gives an empty array.
 */
package com.dratetia.clshare.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The bytes of a picture to share, from the web or from a file. */
public final class ShareImageUtils {

    private ShareImageUtils() {
    }

    public static byte[] loadFromUrl(Context context, String url) throws IOException {
        // Any IOException from opening or reading is thrown to the caller. The finally block still
        // closes the stream once it is open.
        InputStream in = new URL(url).openStream();
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    /** The file's bytes; an empty array when it can't be read. */
    public static byte[] loadFromPath(Context context, String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return read(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // The error is logged through the module's log.
            ShareLogger.logError(e.toString());
            return new byte[0];
        }
    }

    /**
     * Copies the stream in 8 KB chunks and stops when a read returns no bytes. The whole picture
     * is held in memory.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

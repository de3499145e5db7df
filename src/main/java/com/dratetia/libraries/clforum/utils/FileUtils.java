/*
 * Opens a picked file in whatever form its path takes and reads a stream fully into memory; a
 * caller opens with openStream and hands the result to readBytes.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers of the forum. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Opens a picked file, given as a path or a content/file uri; null when it can't be read. */
    public static InputStream openStream(Context context, String path) {
        try {
            // Only these two prefixes go through the content resolver; anything else is taken as a
            // plain file path.
            if (path.startsWith("content:") || path.startsWith("file:")) {
                return context.getContentResolver().openInputStream(Uri.parse(path));
            }
            return new FileInputStream(path);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Reads the stream in chunks until its end, so the bytes are the whole file. */
    public static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        // read may return fewer bytes than the chunk holds, so only the bytes read are written;
        // the stream is left open for the caller to close.
        while ((read = stream.read(chunk)) != -1) {
            output.write(chunk, 0, read);
        }
        return output.toByteArray();
    }
}

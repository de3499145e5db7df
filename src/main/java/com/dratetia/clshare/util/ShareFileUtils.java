/*
 * Checks for a picture file, and writes a stream into a named file.
 */
package com.dratetia.clshare.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files for the pictures being shared. */
public final class ShareFileUtils {

    private ShareFileUtils() {
    }

    public static boolean exists(String path) {
        // Gives false for null and for a path that is missing or is a directory.
        return path != null && new File(path).isFile();
    }

    /** Writes the stream to dir/name, making dir if needed. */
    public static void saveStream(String dir, String name, InputStream in) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // An existing file with that name is overwritten.
        OutputStream out = new FileOutputStream(new File(folder, name));
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the output is closed here, even when reading fails; the caller keeps the input
            // stream and closes it.
            out.close();
        }
    }
}

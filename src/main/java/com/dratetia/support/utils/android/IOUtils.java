/*
 * Closes a Closeable without throwing IOException; only IOException is swallowed, so an unchecked
 * exception from close still reaches the caller.
 */
package com.dratetia.support.utils.android;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

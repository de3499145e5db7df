/*
 * Copies one file onto another path.
 */
package com.dratetia.libraries.clforum.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies a file. */
public final class FileCopyUtils {
    private FileCopyUtils() {
    }

    public static void copy(File from, File to) throws IOException {
        // REPLACE_EXISTING overwrites a file already at the target instead of failing, and a
        // missing source throws an IOException.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}

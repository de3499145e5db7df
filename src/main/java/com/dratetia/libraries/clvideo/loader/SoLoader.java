/*
 * Turns both the build switch being off and a failed System.loadLibrary into an IOException, and
 * marks VideoLog.loaded only after a load succeeds.
 */
package com.dratetia.libraries.clvideo.loader;

import android.content.Context;

import com.dratetia.libraries.clvideo.config.VideoConfig;
import com.dratetia.libraries.clvideo.util.VideoLog;

import java.io.IOException;

/** Loads a native library of the video module, if this build has it (VideoConfig.videoFileEnabled). */
public class SoLoader {

    public static void load(Context context, String name) throws IOException {
        if (!VideoConfig.videoFileEnabled) {
            throw new IOException("native library " + name + " is not in this build");
        }
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException(e);
        }
        // Reached only when loadLibrary returned, so loaded never claims a library that failed.
        VideoLog.loaded = true;
    }
}

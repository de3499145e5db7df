/*
 * Serializes one object with Java serialization into KEY.bin in the app's files directory,
 * replacing any earlier file of that name.
 */
package com.dratetia.support.util.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** Keeps a serializable object in the app's files as KEY.bin. */
public final class ObjectCache {

    private ObjectCache() {
    }

    public static void save(Context context, Object object, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key + ".bin")))) {
            out.writeObject(object);
        } catch (IOException e) {
            Logger.logError(e);
        }
    }
}

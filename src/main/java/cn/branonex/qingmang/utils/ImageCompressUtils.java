/*
 * Decodes a picture downsampled by a power of two and writes it out as a JPEG copy in the app's
 * cache directory.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a photo for upload: at most 1280 pixels a side, JPEG at 80, in the cache directory. */
public final class ImageCompressUtils {

    private static final int MAX_SIDE = 1280;

    private ImageCompressUtils() {
    }

    /** The shrunk copy, or the file itself when it can't be read as a picture or written. */
    public static File compress(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into options and allocates no pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Example: for a 4000x3000 photo the loop sees 4000, then 2000, then 1000, so sample ends
        // at 4 and the decode comes out at about 1000x750. An unreadable file reports -1 sizes,
        // which keeps sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        // The name comes from the input file, so compressing a file with the same name again
        // overwrites the earlier copy.
        File out = new File(context.getCacheDir(), "compressed_" + file.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (IOException e) {
            return file;
        } finally {
            // This runs after the return value is chosen and frees the pixels whether or not the
            // write worked.
            bitmap.recycle();
        }
    }
}

/*
 * Both size choices go through one search by aspect ratio: ratios within 0.01 of the best one
 * count as a tie, and the larger area wins the tie.
 */
package cn.branonex.qingmang.utils.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/** Picks the camera's picture and preview sizes: the shape nearest the one wanted, then the largest. */
public class CameraSizeHelper {

    /** The supported picture size nearest in shape to width x height (landscape), the largest of those. */
    public Camera.Size getPictureSize(Camera.Parameters parameters, int width, int height) {
        return nearest(parameters.getSupportedPictureSizes(), (double) width / height);
    }

    /** The preview size nearest in shape to the picture's ratio, the largest of those. */
    public static Camera.Size getOptimalPreviewSize(Context context, List<Camera.Size> sizes, double ratio) {
        return nearest(sizes, ratio);
    }

    private static Camera.Size nearest(List<Camera.Size> sizes, double ratio) {
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - ratio);
            // Example with ratio 4/3: 1280x720 (diff 0.44) is taken first, then 1600x1200 (diff 0)
            // beats it. 640x480 ties on ratio but has the smaller area, so 1600x1200 stays.
            // bestDiff keeps the smallest diff seen, so the tie band never widens. An empty list
            // gives null.
            if (diff < bestDiff - 0.01 || (diff < bestDiff + 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }
}

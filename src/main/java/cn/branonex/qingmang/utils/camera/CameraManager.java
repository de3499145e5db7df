/*
 * Keeps one Camera and a flag for whether its preview is running. A caller opens the camera with
 * findCamera or openCamera, gives it a SurfaceHolder and starts the preview. It then focuses or
 * takes a shot, and ends with release. The previewing flag makes repeated start and stop calls do
 * nothing, and it lets focus and shots run only while a preview is running.
 */
package cn.branonex.qingmang.utils.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Holds the one camera a screen uses: finds and opens it, runs its preview, focus and shots, and lets it go. */
public class CameraManager {

    private Camera camera;
    private boolean previewing;

    /** Opens the camera with this id if the device has it: the id, or -1 when it has not or it can't be opened. */
    public int findCamera(int cameraId) {
        // An id outside 0 to count-1 fails before any open is tried.
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return -1;
        }
        return openCamera(null, cameraId) < 0 ? -1 : cameraId;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Opens the camera (once) turned for a portrait screen: 0, or -1 when it can't be had. */
    public int openCamera(Context context, int cameraId) {
        // When a camera is already held, it is kept and 0 is returned, whatever id was asked for.
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                return -1;
            }
            if (camera == null) {
                return -1;
            }
            camera.setDisplayOrientation(90);
        }
        return 0;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // The checked IOException is turned into an unchecked one, so callers need no try
                // block.
                throw new IllegalStateException(e);
            }
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null && previewing) {
            camera.autoFocus(callback);
        }
    }

    /** Takes a JPEG shot; the preview stops with it. */
    public void takePicture(Camera.PictureCallback jpegCallback) {
        if (camera != null && previewing) {
            camera.takePicture(null, null, jpegCallback);
            // The platform stops the preview for a shot, so the flag is cleared as well;
            // startPreview can then start the preview again.
            previewing = false;
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            // Setting the field to null makes later calls do nothing and lets openCamera open a
            // camera again.
            camera = null;
            previewing = false;
        }
    }
}

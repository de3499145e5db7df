/*
 * Extends SurfaceHolder.Callback, so an implementation is registered on the preview surface's
 * holder and opens and frees its camera from those events; the other methods act on that camera.
 */
package com.dratetia.libraries.clvideo;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

/** Runs the camera behind a recorder's surface: records to a file, switches camera, focuses and zooms. */
public interface VideoPreviewController extends SurfaceHolder.Callback {
    void startRecording(String path);

    void stopRecording();

    void cancelRecording();

    void switchCamera();

    /** Focuses on point (in previewView's coordinates); callback may be null. */
    void focus(Camera.AutoFocusCallback callback, Point point, View focusView, View previewView);

    int getZoom();

    void setZoom(int zoom);
}

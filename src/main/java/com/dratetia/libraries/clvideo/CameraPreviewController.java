/*
 * Drives the legacy android.hardware.Camera from SurfaceHolder callbacks: the camera opens when
 * the surface is created and is released, after any recording stops, when it is destroyed. Preview
 * frames arrive through onPreviewFrame and reach the VideoFile writer only while recording is
 * true, which start and stop recording set around VideoFile's init, start and stop calls.
 * cameraId, recording and zoom are the shared state; switchCamera reopens with the other facing.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.branonex.common.video.VideoFile;

import java.util.Collections;

/**
 * Shows the camera on the surface it is added to and, while recording, hands each preview frame
 * to the native MP4 writer (VideoFile). camera stays null when the camera can't be opened.
 */
public class CameraPreviewController implements VideoPreviewController, Camera.PreviewCallback {

    protected Camera camera;
    private SurfaceHolder holder;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean recording;
    private int zoom;

    public CameraPreviewController(Context context, SurfaceView previewView) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRecording();
        releaseCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // The preview is bound to the holder saved in surfaceCreated, so openCamera must run
            // after it.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // A failure in any of the four steps releases what was opened and leaves camera null,
            // which the other methods check.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clearing the callback first stops frames from reaching onPreviewFrame during
            // teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (recording) {
            VideoFile.writeRecordMP4FileVideoFrame(data);
        }
    }

    @Override
    public void startRecording(String path) {
        if (camera == null || recording) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first argument is one YUV 4:2:0 frame, 1.5 bytes per pixel: a 1280×720 preview gives
        // 1280*720*3/2 = 1382400.
        VideoFile.initRecordMP4File(size.width * size.height * 3 / 2, size.width, size.height, 20);
        VideoFile.startRecordMP4File(path, size.width, size.height);
        VideoFile.startAudioRecordMP4File();
        // Set last so onPreviewFrame writes nothing before the writer is started.
        recording = true;
    }

    @Override
    public void stopRecording() {
        if (recording) {
            // Cleared before the writer is stopped so onPreviewFrame stops handing it frames.
            recording = false;
            VideoFile.stopAudioRecordMP4File();
            VideoFile.stopRecordMP4File();
            VideoFile.cleanRecordMP4File();
        }
    }

    @Override
    public void cancelRecording() {
        stopRecording();
    }

    @Override
    public void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        stopRecording();
        releaseCamera();
        openCamera();
    }

    @Override
    public void focus(Camera.AutoFocusCallback callback, Point point, View focusView, View previewView) {
        if (camera == null || previewView.getWidth() == 0 || previewView.getHeight() == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Camera areas run from -1000 to 1000 across the preview.
            int x = point.x * 2000 / previewView.getWidth() - 1000;
            int y = point.y * 2000 / previewView.getHeight() - 1000;
            Rect area = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                    Math.min(x + 100, 1000), Math.min(y + 100, 1000));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        // Autofocus runs even when the device takes no focus areas, then on the region the camera
        // picks itself.
        camera.autoFocus(callback);
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public void setZoom(int zoom) {
        // The requested value is kept even when clamped or with no camera: asking 50 with a
        // maximum of 30 sets 30 on the camera and getZoom reports 50.
        this.zoom = zoom;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
                camera.setParameters(parameters);
            }
        }
    }
}

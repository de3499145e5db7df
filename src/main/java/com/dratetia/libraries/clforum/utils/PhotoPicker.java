/*
 * Starts the camera for either a support Fragment or an Activity. The starter decides both the
 * context that supplies the cache directory and which object receives the result. takePhoto picks
 * a new time-named file under the external cache's camera folder and keeps it, and the host must
 * forward its onActivityResult so the listener learns of the file.
 */
package com.dratetia.libraries.clforum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.branonex.qingmang.module.file.FileHelper;

import java.io.File;

/** Takes a photo with the camera app for an activity or fragment and reports the file. */
public class PhotoPicker {
    private static final int REQUEST_CAMERA = 101;

    public interface PickListener {
        void onPicked(String filePath, Uri contentUri);
    }

    private final Object starter;
    private PickListener pickListener;
    private File photoFile;

    public PhotoPicker(Object starter) {
        this.starter = starter;
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void takePhoto() {
        // Any starter that is not a support Fragment is cast to Context here and to Activity when
        // starting.
        Context context = starter instanceof Fragment ? ((Fragment) starter).getActivity() : (Context) starter;
        File dir = new File(context.getExternalCacheDir(), "camera");
        dir.mkdirs();
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.uriForOtherApps(context, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (starter instanceof Fragment) {
            ((Fragment) starter).startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            ((Activity) starter).startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file must exist. A camera that returns OK without writing reports nothing, and so
        // does a result with no takePhoto before it.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photoFile != null
                && photoFile.exists() && pickListener != null) {
            pickListener.onPicked(photoFile.getAbsolutePath(), Uri.fromFile(photoFile));
        }
    }
}

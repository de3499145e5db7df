/*
 * Starts either the camera, which writes into one fixed avatar.jpg in the external cache, or the
 * system image picker, and turns the result into a file path and URI for the listener. The host
 * activity must pass its onActivityResult calls on. The request code chooses the branch, and a
 * cancelled result or a released picker sends nothing.
 */
package cn.branonex.qingmang.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.branonex.qingmang.module.file.FileHelper;

import java.io.File;

/** Gets a picture for the avatar from the camera or the album and hands its file to the listener. */
public class AvatarPicker {

    public interface OnFinishListener {
        void onFinish(String path, Uri uri);
    }

    private static final int REQUEST_CAMERA = 61000;
    private static final int REQUEST_ALBUM = 61001;

    private final Activity activity;
    private final File photoFile;
    private OnFinishListener listener;

    public AvatarPicker(Activity activity) {
        this.activity = activity;
        photoFile = new File(activity.getExternalCacheDir(), "avatar.jpg");
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /** The screen is going: results still on their way are dropped. */
    public void release() {
        listener = null;
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into photoFile itself, so this branch reads nothing from the result
        // intent. The write grant lets the camera app use the provider URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.uriForOtherApps(activity, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Every shot from one picker overwrites the same file, so each photo reports the same
            // path.
            listener.onFinish(photoFile.getPath(), Uri.fromFile(photoFile));
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The URI's own path is kept when the content resolver gives no cursor or no row.
            String path = uri.getPath();
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            listener.onFinish(path, uri);
        }
    }
}

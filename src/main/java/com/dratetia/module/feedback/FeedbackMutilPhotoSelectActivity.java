/*
 * Lists the device's images grouped by album, with an all-photos group first, and hands the tapped
 * group to FeedbackPhotoViewSelect for picking. Paths the caller had already chosen are copied
 * into the shared SelectedPhotos.paths before each pick. When the picker returns RESULT_OK under
 * request 103, its intent is passed on unchanged as this activity's result and the activity
 * finishes. SelectedPhotos.paths is cleared again when this activity is destroyed.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.module.feedback.adapter.BucketAdapter;
import com.dratetia.module.feedback.util.SelectedPhotos;
import com.dratetia.libraries.clforum.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMutilPhotoSelectActivity extends BaseActivity {
    /**
     * Extra key under which the caller's already-selected paths arrive; startForResult and
     * loadAlbums must use the same key.
     */
    private static String selectedListKey = "tag_mutil_photo_select";

    private String[] projection = new String[]{
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA};
    /**
     * Collects every image path from the query in query order; its key is only the label of the
     * group shown first.
     */
    private Pair<String, List<String>> allPhotos;
    private List<Pair<String, List<String>>> buckets = new ArrayList<>();
    private ListView listView;
    private ArrayList<String> selectedPaths;
    /**
     * Upper bound on selected photos. It is 9 when the launching intent carries no limit, and it
     * is passed unchanged to the picker.
     */
    private int photoLimit;

    public static void startForResult(Activity activity, ArrayList<String> selectedList, int requestCode, int limit) {
        Intent intent = new Intent(activity, FeedbackMutilPhotoSelectActivity.class);
        intent.putExtra(selectedListKey, selectedList);
        intent.putExtra("mutil_photo_limit_size", limit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_mutil_photo_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlbums();
    }

    private void loadAlbums() {
        selectedPaths = getIntent().getStringArrayListExtra(selectedListKey);
        photoLimit = getIntent().getIntExtra("mutil_photo_limit_size", 9);
        getToolbar().setTitle("相册列表");
        listView = (ListView) findViewById(R.id.listview);

        ContentResolver cr = getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        allPhotos = new Pair<String, List<String>>(
                "all_photo_key_111111111111", new ArrayList<String>());
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.show(FeedbackMutilPhotoSelectActivity.this, "app权限被禁止");
            finish();
        }
        // Newest images come first, so every path list, and the order in which album groups are
        // created, follow DATE_ADDED descending.
        Cursor cursor = cr.query(imageUri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            int columnIndexBucket = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int columnIndexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(columnIndexBucket);
                    String imagePath = cursor.getString(columnIndexPath);
                    addImageToBucket(name, imagePath);
                }
                cursor.close();
            }

            // the "all photos" bucket goes first
            if (buckets.size() > 0) {
                // Added only when at least one album exists, so an empty query shows an empty list
                // rather than a single empty group.
                buckets.add(0, allPhotos);
            }

            BucketAdapter bucketAdapter = new BucketAdapter(this);
            bucketAdapter.setData(buckets);
            listView.setAdapter(bucketAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The shared selection is reset to the caller's list on every tap, so picks
                    // from an earlier picker session that ended without RESULT_OK are dropped.
                    SelectedPhotos.paths.clear();
                    if (null != selectedPaths && 0 != selectedPaths.size()) {
                        SelectedPhotos.paths.addAll(selectedPaths);
                    }
                    Intent intent = new Intent(getBaseContext(), FeedbackPhotoViewSelect.class);
                    // startForResult puts no handle type, so when this activity is launched
                    // through it the picker gets 0.
                    intent.putExtra("mutil_photo_handle_type", getIntent().getIntExtra("mutil_photo_handle_type", 0));
                    intent.putExtra("mutil_photo_limit_size", photoLimit);
                    // pos indexes buckets directly, so position 0 is the all-photos group whenever
                    // any image exists. The cast holds because every list here is created as an
                    // ArrayList.
                    intent.putStringArrayListExtra("tag_list_url", (ArrayList<String>) buckets.get(pos).second);
                    startActivityForResult(intent, 103);
                }
            });
        }
    }

    /**
     * Rows without an album name or path are skipped. Each kept path goes into allPhotos and into
     * the group whose name matches, or into a new group appended at the end. For example, rows
     * (Camera,a), (Shots,b), (Camera,c) give all=[a,b,c], Camera=[a,c] and Shots=[b]. The lookup
     * is linear in the number of groups.
     */
    private void addImageToBucket(String bucketName, String imagePath) {
        if (bucketName == null || imagePath == null)
            return;
        allPhotos.second.add(imagePath);
        for (int i = 0; i < buckets.size(); i++) {
            if (buckets.get(i).first.equals(bucketName)) {
                buckets.get(i).second.add(imagePath);
                return;
            }
        }
        List<String> paths = new ArrayList<String>();
        paths.add(imagePath);
        Pair<String, List<String>> bucket = new Pair<String, List<String>>(bucketName, paths);
        buckets.add(bucket);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    setResult(RESULT_OK, data);
                    // finish runs from the handler message after onActivityResult has returned,
                    // and the result set just above is what the caller receives.
                    handler.sendEmptyMessage(1);
                    break;
            }
        }
    }

    /**
     * Built on the main thread while the activity is constructed, so message 1 finishes the
     * activity on the main looper.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                finish();
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        SelectedPhotos.paths.clear();
        super.onDestroy();
    }

}

/*
 * Builds an album picker from the device's external image store and sends the caller's final photo
 * choice back to it. initViews queries MediaStore newest first and feeds each row through
 * addPhoto, which groups file paths into albums by bucket name and also adds every path to a
 * combined album. That combined album is put at the front of the list. Tapping an album loads the
 * caller's preselected paths into the shared SelectedPhotos.sendingTopic and opens
 * PhotoViewSelectActivity on that album's paths with request 103. An OK result from it becomes
 * this activity's result before the activity closes, and sendingTopic is cleared on tap and again
 * on destroy. Callers start it through the static launch helpers.
 */
package com.dratetia.libraries.clforum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.adapter.AlbumListAdapter;
import com.dratetia.libraries.clforum.utils.SelectedPhotos;
import com.dratetia.libraries.clforum.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择列表
 */
public class MutilPhotoSelectActivity extends BaseActivity {

    private ListView listView;
    /**
     * Intent extra keys, written by the launch helpers and read back in initViews.
     */
    private static String selectListTag = "tag_mutil_photo_select";
    private static String limitTag = "tag_mutil_photo_limit";
    private static String deleteTag = "tag_mutil_photo_delete";

    /**
     * Two columns are read per row: the bucket name, used as the album key, and DATA, used as the
     * image file path.
     */
    private String projection[] = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    /**
     * Each Pair is an album name with its paths, in order of first appearance. Because of the
     * DATE_ADDED DESC sort, paths within an album run newest first.
     */
    private List<Pair<String, List<String>>> albums = new ArrayList<>();

    /**
     * The combined album gets every non-null path, but it is inserted into albums only when at
     * least one bucket album exists.
     */
    private Pair<String, List<String>> allPhotos;

    private ArrayList<String> selectedPaths;

    /**
     * This static value is overwritten by each initViews from the limit extra, with 9 as the
     * default, and is forwarded to the grid screen.
     */
    public static int pageLimit = 9;
    private boolean deletable;

    /**
     * Message 1 closes the activity. Any other message is consumed and ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
            return true;
        }
    });

    /**
     * A null selectedPaths is allowed, because the album tap checks for null before seeding
     * sendingTopic. The deletable extra is not set here, so it reads as false.
     */
    public static void launchFromActivity(Activity activity, ArrayList<String> selectedPaths, int limitSize, int requestCode) {
        Intent intent = new Intent(activity, MutilPhotoSelectActivity.class);
        intent.putExtra(selectListTag, selectedPaths);
        intent.putExtra(limitTag, limitSize);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchFromFragment(Fragment fragment, ArrayList<String> selectedPaths, int limitSize, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MutilPhotoSelectActivity.class);
        intent.putExtra(selectListTag, selectedPaths);
        intent.putExtra(limitTag, limitSize);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchFromActivity, plus the deletable flag, which is passed on to the grid screen.
     */
    public static void launchWithDelete(Activity activity, ArrayList<String> selectedPaths, int limitSize, int requestCode, boolean isDeletable) {
        Intent intent = new Intent(activity, MutilPhotoSelectActivity.class);
        intent.putExtra(selectListTag, selectedPaths);
        intent.putExtra(limitTag, limitSize);
        intent.putExtra(deleteTag, isDeletable);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_mutil_photo_select;
    }

    @Override
    protected void initViews() {
        selectedPaths = getIntent().getStringArrayListExtra(selectListTag);
        pageLimit = getIntent().getIntExtra(limitTag, 9);
        deletable = getIntent().getBooleanExtra(deleteTag, false);

        initToolbar();
        getToolbar().setTitle("相册列表");
        listView = (ListView) findViewById(R.id.listview);

        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        List<String> pical = new ArrayList<>();
        allPhotos = new Pair<>("all_photo_key_111111111111", pical);

        // If external storage is not mounted, the activity shows a toast and finishes before any
        // query runs.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            ToastUtils.show(this, "app权限被禁止");
            finish();
            return;
        }

        // If the query returns null, the list gets no adapter and no click listener.
        Cursor mCursor = contentResolver.query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (mCursor != null) {
            int PATH_INDEX = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int NAME_INDEX = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    addPhoto(mCursor.getString(PATH_INDEX), mCursor.getString(NAME_INDEX));
                }
                mCursor.close();
            }
            // Example: two "Camera" images and one "Screenshots" image give [combined(3),
            // Camera(2), Screenshots(1)]. With no usable rows, albums stays empty.
            if (albums.size() > 0) {
                albums.add(0, allPhotos);
            }

            final AlbumListAdapter adapter = new AlbumListAdapter(this);
            adapter.setData(albums);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //选择目录图片时，清空原有全部选择图片
                    SelectedPhotos.sendingTopic.clear();
                    // The caller's earlier selection is loaded back into the cleared shared list,
                    // so the grid opens with those photos already chosen.
                    if ((selectedPaths != null) && (selectedPaths.size() != 0)) {
                        SelectedPhotos.sendingTopic.addAll(selectedPaths);
                    }

                    // Click position i is an index into albums, because the adapter was given this
                    // same list.
                    Intent intent = new Intent(getBaseContext(), PhotoViewSelectActivity.class);
                    intent.putExtra("mutil_photo_handle_type", getIntent().getIntExtra("mutil_photo_handle_type", 0));
                    intent.putExtra("mutil_photo_limit_size", pageLimit);
                    intent.putExtra("mutil_photo_delete", deletable);
                    // The cast holds because this class builds every album list as an ArrayList.
                    intent.putStringArrayListExtra("tag_list_url", (ArrayList<String>) (albums.get(i).second));
                    // Request code 103 is matched in onActivityResult.
                    startActivityForResult(intent, 103);

                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A row with a null bucket name or a null path is dropped completely, including from the
     * combined album. Finding the album is a linear scan over albums for each row.
     */
    private void addPhoto(String key, String path) {
        if (key == null || path == null) {
            return;
        }

        //全部图片的相簿里面增加这张图片
        allPhotos.second.add(path);


        for (int i = 0; i < albums.size(); i++) {

            if (albums.get(i).first.equals(key)) {
                albums.get(i).second.add(path);
                return;
            }
        }
        List<String> photos = new ArrayList<>();
        photos.add(path);

        Pair<String, List<String>> album = new Pair<>(key, photos);
        albums.add(album);

        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK leaves this activity open on the album list.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103:
                // The grid's data, which holds the "tag_imgs_normal_list" extra, is handed
                // unchanged to this activity's caller.
                setResult(RESULT_OK, data);
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared static selection means the next picker session does not inherit this
        // session's picks.
        SelectedPhotos.sendingTopic.clear();
        super.onDestroy();
    }
}

/*
 * Lists the device's videos from MediaStore in a three-column grid and closes itself when a
 * VideoEvent of type 13001 arrives. initViews queries the provider on the calling thread, wraps
 * each row in a ConvertTask and gives the list to VideoListAdapter before attaching the adapter.
 * The EventBus registration made in initViews is undone in onDestroy, so the two must stay paired.
 */
package com.dratetia.libraries.clforum.ui;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.VideoListAdapter;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.widget.GridSpaceDecoration;
import com.dratetia.libraries.clforum.widget.video.model.ConvertTask;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocalVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_video_choose_layout;
    }

    @Override
    protected void initViews() {

        getToolbar().setTitle("视频列表");
        initToolbar();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.video_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // 3dp of spacing is converted to pixels and applied between grid cells.
        recyclerView.addItemDecoration(new GridSpaceDecoration(this).setSpacing(DimenUtils.dpToPx(3.0f)));
        VideoListAdapter adapter = new VideoListAdapter(this);
        // Loaded once; the grid does not refresh if the media store changes while the screen is
        // open.
        List<ConvertTask> list = loadVideos();
        adapter.setData(list);
        recyclerView.setAdapter(adapter);

        EventBus.getDefault().register(this);
    }


    private List<ConvertTask> loadVideos() {
        List<ConvertTask> videoList = new ArrayList<ConvertTask>();
        // Any failure, such as a column missing from getColumnIndexOrThrow, is printed and the
        // videos gathered so far are returned, possibly an empty list.
        try {
            // Null projection, selection and sort order ask for every column of every external
            // video in the provider's default order.
            Cursor cursor = this.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String path = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Read as an int and widened to long for the ConvertTask constructor.
                    long duration = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // Builds the item's content URI from its id, for example id 42 gives
                    // EXTERNAL_CONTENT_URI followed by "/42", and passes it as the last
                    // ConvertTask argument.
                    String type = Uri
                            .withAppendedPath(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id)).toString();
                    videoList.add(new ConvertTask(id, title, path, size, duration,
                            type));
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return videoList;
    }

    @Subscribe
    public void onEvent(VideoEvent event) {
        // Only type 13001 finishes the screen; every other VideoEvent is ignored.
        if (13001 == event.type) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Shows video files as a three-column grid of thumbnails loaded from the files themselves, and
 * posts an event carrying the path when one is tapped. The path list is the adapter's only data.
 * load refills it from the history folder and addItem puts one path on top; each then rebinds
 * every row.
 */
package com.dratetia.libraries.clforum.widget.video;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.video.record.util.VideoCacheHelper;
import com.dratetia.libraries.clforum.widget.video.model.VideoFile2;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The videos recorded before, newest first; choosing one posts VideoEvent 3003 with it. */
public class RecordHistoryView extends RecyclerView {

    /**
     * Adapter data; index 0 is the top-left cell.
     */
    private final List<String> paths = new ArrayList<>();

    public RecordHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Cells are a third of the list wide and a quarter of its width tall: a 1080 px
                // list gives cells about 360 px wide and 270 px high.
                image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Captured per bind so the click below posts the path of the row as it is bound
                // now.
                final String path = paths.get(position);
                ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                        .url(Uri.fromFile(new File(path)).toString()).into((ImageView) holder.itemView)
                        .placeholder(R.drawable.video_history_item_default_pic).build());
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoFile2 file = new VideoFile2();
                        file.setPath(path);
                        EventBus.getDefault().post(new VideoEvent().setType(3003).setData(file));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return paths.size();
            }
        });
    }

    /** Reads the history folder again. */
    public void load() {
        paths.clear();
        // listFiles gives null when the folder is missing or can't be read, and the list is then
        // left empty.
        File[] files = VideoCacheHelper.getHistoryDir(getContext()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Inserting each at index 0 shows the files in the reverse of the listing order.
                paths.add(0, file.getAbsolutePath());
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void addItem(String path) {
        // Only the list changes; nothing is written to the history folder.
        paths.add(0, path);
        getAdapter().notifyDataSetChanged();
    }
}

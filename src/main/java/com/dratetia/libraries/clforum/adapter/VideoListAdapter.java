/*
 * Lists ConvertTask videos, with each row showing a thumbnail and a duration. A tap posts a
 * VideoEvent of type 13001 carrying the task on the default EventBus, so whichever subscriber
 * listens handles the choice rather than this adapter.
 */
package com.dratetia.libraries.clforum.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.widget.video.model.ConvertTask;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** The device's videos as picture and length in seconds; choosing one posts VideoEvent 13001 with it. */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    private final Context context;
    /**
     * Empty until setData is called, so the list starts with no rows.
     */
    private List<ConvertTask> data = new ArrayList<>();

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ConvertTask> data) {
        // Keeps the given list itself and redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.clforum_video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ConvertTask task = data.get(position);
        // Integer division truncates the value, so a duration of 65400 gives 65.
        holder.time.setText(String.valueOf(task.getDuration() / 1000));
        // A light grey color fills the view until the thumbnail loads, and the image is
        // center-cropped.
        ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(task.getThumbnail())
                .into(holder.image).placeholder(new ColorDrawable(0xffe9e9e9)).centerCrop().build());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task captured at bind travels with the event, so the receiver gets the whole
                // task and not only its position.
                EventBus.getDefault().post(new VideoEvent().setType(13001).setData(task));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the image and time views once per inflated row, so binds skip findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.video_item_img);
            time = (TextView) itemView.findViewById(R.id.video_item_time);
        }
    }
}

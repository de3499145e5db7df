/*
 * Shows each avatar as an 80dp square image in a RecyclerView and, on a tap, returns that avatar
 * to whichever screen started the host activity. setData replaces the whole list and redraws.
 * Binding loads the image from domain and pic joined together. A click sets RESULT_OK with the
 * extras "domain" and "pic" and finishes the activity. Once release has cleared the activity, taps
 * do nothing.
 */
package cn.branonex.qingmang.ui.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.qingmang.model.dratetia.Avatar;

import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/** The designer avatars; choosing one hands its domain and pic back to the caller. */
public class AvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The adapter's own list: setData empties it and refills it, so later additions or removals in
     * the caller's list don't show here.
     */
    private final List<Avatar> avatars = new ArrayList<>();

    public AvatarListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<Avatar> data) {
        avatars.clear();
        avatars.addAll(data);
        notifyDataSetChanged();
    }

    /** Drops the screen once it is gone. */
    public void release() {
        activity = null;
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        int size = DimenUtils.dpToPx(80);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // There is only one view type, so viewType is ignored. The holder is an empty anonymous
        // subclass because ViewHolder is abstract, and the ImageView itself is the item view.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Avatar avatar = avatars.get(position);
        // domain and pic are joined with nothing between them, so domain must end exactly where
        // pic begins.
        ImageLoader.displayImage(holder.itemView.getContext(), new ImageRequest.ImageRequestBuilder().withDefaults()
                .url(avatar.domain + avatar.pic).into((ImageView) holder.itemView).build());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the field is null, so the tap is ignored rather than finishing a
                // screen that is already gone.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("domain", avatar.domain).putExtra("pic", avatar.pic));
                    activity.finish();
                }
            }
        });
    }
}

/*
 * Backs an AdapterView grid of one album's image paths. Each cell loads its image over a
 * placeholder and sets its tick from the shared SelectedPhotos.sendingTopic list, which other
 * screens read as well.
 */
package com.dratetia.libraries.clforum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.PathUtils;
import com.dratetia.libraries.clforum.utils.SelectedPhotos;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/** One album's photos in a grid; a photo in the shared selection (SelectedPhotos) shows its tick. */
public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    private List<String> paths = new ArrayList<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> paths) {
        // Keeps the caller's list itself, and the grid redraws at once.
        this.paths = paths;
        notifyDataSetChanged();
    }

    /** The selection is the shared one, so the screens that follow see the same photos. */
    public List<String> getSelectedPhotos() {
        return SelectedPhotos.sendingTopic;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: only a missing convertView is inflated, and the lines below reset
        // every cell's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clforum_item_photo_grid, parent, false);
        }
        String path = paths.get(position);
        // The tick is set on every bind, so a recycled cell never keeps another photo's tick. A
        // path counts as selected when contains finds an equal string.
        convertView.findViewById(R.id.select_icon).setSelected(getSelectedPhotos().contains(path));
        ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(PathUtils.getImageUrl(path))
                .into((ImageView) convertView.findViewById(R.id.photo_image)).placeholder(R.drawable.clforum_photo_bg_icon).build());
        return convertView;
    }
}

/*
 * Feeds a ListView with photo albums, each given as a pair of an album key and its photo paths.
 * Each row shows the album's name, its photo count and the first path as its cover. setData
 * replaces the whole list and redraws.
 */
package com.dratetia.libraries.clforum.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.PathUtils;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/** The albums: each row shows the album's newest photo, its name and how many photos it holds. */
public class AlbumListAdapter extends BaseAdapter {

    /** The key of the album that holds every photo; it is shown under its own name. */
    private static final String ALL_PHOTOS_KEY = "all_photo_key_111111111111";

    private final Context context;
    /**
     * Starts empty so the list can draw before setData is called.
     */
    private List<Pair<String, List<String>>> albums = new ArrayList<>();

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Pair<String, List<String>>> albums) {
        // Keeps the caller's list by reference, so later changes to it show on the next redraw.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Pair<String, List<String>> getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles row views that are passed back, and inflates a new one only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clforum_item_album, parent, false);
        }
        Pair<String, List<String>> album = albums.get(position);
        String name = ALL_PHOTOS_KEY.equals(album.first) ? context.getString(R.string.clforum_all_photos) : album.first;
        ((TextView) convertView.findViewById(R.id.album_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.album_count)).setText(String.valueOf(album.second.size()));
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
        // An empty album loads no cover.
        if (!album.second.isEmpty()) {
            // The first path in the album is the cover, turned into a loadable URL by
            // PathUtils.getImageUrl, with a placeholder shown until it loads.
            ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(PathUtils.getImageUrl(album.second.get(0)))
                    .into(cover).placeholder(R.drawable.clforum_photo_bg_icon).build());
        }
        return convertView;
    }
}

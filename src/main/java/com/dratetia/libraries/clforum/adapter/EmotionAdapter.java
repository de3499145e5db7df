/*
 * Feeds one emoji group into a grid of centered 24sp TextViews. Each tap hands the emoji and the
 * row's current adapter position to the listener given at construction.
 */
package com.dratetia.libraries.clforum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.text.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/** The emojis of one group in the panel's grid; a tap reports the emoji and its position. */
public class EmotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnEmotionClickListener {
        void onEmotionClick(Emojicon emojicon, int pageIndex);
    }

    /**
     * The adapter owns this list, and setData copies the given emojis into it, so later changes to
     * the caller's list do not show.
     */
    private final List<Emojicon> data = new ArrayList<>();
    private final OnEmotionClickListener listener;

    public EmotionAdapter(OnEmotionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list without notifying, so the grid keeps its old rows until setData or another
     * notify call.
     */
    public void clear() {
        data.clear();
    }

    public void setData(List<Emojicon> emojis) {
        data.clear();
        data.addAll(emojis);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Emojicon emojicon = data.get(position);
        ((TextView) holder.itemView).setText(emojicon.getEmoji());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind, so it stays
                // correct after rows move. It can be NO_POSITION while a layout change is pending.
                listener.onEmotionClick(emojicon, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

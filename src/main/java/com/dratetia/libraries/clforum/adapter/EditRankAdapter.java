/*
 * Shows the rank options in a RecyclerView. Positions below the item count are text rows taken
 * from either the car list or the string list, and the last position is the footer view when one
 * is set. Long-pressing a row removes that entry from the backing list, redraws, and reports the
 * new count to the CountListener.
 */
package com.dratetia.libraries.clforum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.widget.sendMsg.SendRankView;

import java.util.ArrayList;
import java.util.List;

/**
 * The options being edited (cars or texts), each a text row tagged with its position, and an
 * optional "add" footer. Long-pressing a row removes it.
 */
public class EditRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer; text rows use 0.
     */
    private static final int FOOTER = 1;
    private final Activity activity;
    private List<?> items = new ArrayList<>();
    /**
     * The same list as items while cars are shown, and null for texts; a row's text comes from it
     * whenever it is set.
     */
    private List<ForumCarModel> cars;
    private View footer;
    private View.OnClickListener itemClickListener;
    private SendRankView.CountListener countListener;

    public EditRankAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the given list itself and does not notify, and setRankTexts does the same. Because
     * items is then this same list, a long-press removal also changes the caller's list.
     */
    public void setCarModels(List<ForumCarModel> cars) {
        this.cars = cars;
        items = cars;
    }

    public void setRankTexts(List<String> texts) {
        cars = null;
        items = texts;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setCountListener(SendRankView.CountListener listener) {
        countListener = listener;
    }

    public void addFooterView(View view) {
        if (footer == null) {
            footer = view;
            notifyDataSetChanged();
        }
    }

    public void removeFooterView() {
        if (footer != null) {
            footer = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is the single view passed to addFooterView, and it is reused as it is.
        View view = viewType == FOOTER ? footer
                : LayoutInflater.from(activity).inflate(R.layout.clforum_item_edit_rank, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) {
            return;
        }
        TextView text = (TextView) holder.itemView;
        text.setText(cars != null ? cars.get(position).getCar_name() : (String) items.get(position));
        // The tag carries the row's position for the click listener and for the long-press below.
        // After a removal, notifyDataSetChanged rebinds every row, so the tags stay in step:
        // removing row 1 of 3 rebinds the old row 2 with tag 1.
        text.setTag(position);
        text.setOnClickListener(itemClickListener);
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                items.remove((int) (Integer) v.getTag());
                notifyDataSetChanged();
                if (countListener != null) {
                    countListener.onCountChanged(items.size());
                }
                return true;
            }
        });
    }
}

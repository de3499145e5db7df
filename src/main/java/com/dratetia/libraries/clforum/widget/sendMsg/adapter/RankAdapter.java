/*
 * Shows two lists in one RecyclerView: positions below cars.size() are cars, and the rest are
 * texts shifted by that size. The lists are held by reference, so a delete here also removes the
 * item from the caller's list, and the count listener gets the new size of that list. setCars and
 * setTexts must both run before the adapter is used, since the count reads both lists.
 */
package com.dratetia.libraries.clforum.widget.sendMsg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.widget.sendMsg.SendRankView;

import java.util.List;

/** The vote options of a post being written, cars first, then texts; each can be removed. */
public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<ForumCarModel> cars;
    private List<String> texts;
    private SendRankView.CountListener countListener;

    public RankAdapter(Context context) {
        this.context = context;
    }

    public void setCars(List<ForumCarModel> cars) {
        this.cars = cars;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public void setCountListener(SendRankView.CountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public int getItemCount() {
        // 2 cars and 3 texts give 5 rows, with rows 2 to 4 showing texts 0 to 2.
        return cars.size() + texts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare anonymous holder is enough, since views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.clforum_item_rank, parent, false)) {
        };
    }

    /**
     * Rebinding sets a new delete listener each time; the listener reads the holder's current
     * position when tapped, because the position bound here can go stale after deletes.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.rank_text)).setText(position < cars.size()
                ? cars.get(position).getCar_name() : texts.get(position - cars.size()));
        holder.itemView.findViewById(R.id.rank_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                List<?> list = index < cars.size() ? cars : texts;
                // Maps the row back to its list: with 2 cars, row 3 removes text 1. remove(int)
                // works on List<?> because it takes no element.
                list.remove(index < cars.size() ? index : index - cars.size());
                // A full refresh, because every later row shifts and a row can change from car to
                // text.
                notifyDataSetChanged();
                if (countListener != null) {
                    // Gives the size of the list that shrank, not the total row count.
                    countListener.onCountChanged(list.size());
                }
            }
        });
    }
}

/*
 * Lays out an optional header view, the topic rows and an optional footer in one RecyclerView.
 * Positions are shifted by the header count: with a header and three topics, position 0 is the
 * header, positions 1 to 3 are the topics and position 4 is the footer. The header and footer are
 * the exact views passed in, so each can appear in only one holder.
 */
package com.dratetia.libraries.clforum.information.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;
import com.dratetia.libraries.clforum.model.main.TopicItem;
import com.dratetia.libraries.clui.recycler.footer.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

/** An author's topics between the profile header and the load-more footer; a topic opens its article. */
public class AuthorTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types; 0 marks a topic row.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private final List<TopicItem> topics = new ArrayList<>();
    private View headerView;
    private LoadMoreFooter footer;

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setLoadMore(LoadMoreFooter footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    /**
     * Clears the list; appendTopics then adds the new items and refreshes every row.
     */
    public void setTopics(List<TopicItem> items) {
        topics.clear();
        appendTopics(items);
    }

    public void appendTopics(List<TopicItem> items) {
        topics.addAll(items);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + topics.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Any position past the topics is the footer. Such a position exists only when a footer is
        // set, because getItemCount counts the footer only then.
        return position - headerCount() < topics.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views directly; only topic rows inflate a new
        // layout.
        View view = viewType == TYPE_HEADER ? headerView : viewType == TYPE_FOOTER ? footer
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.author_topic_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The header offset turns the adapter position back into a topic index.
            final TopicItem topic = topics.get(position - headerCount());
            ((TextView) holder.itemView.findViewById(R.id.author_topic_title)).setText(topic.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InformationDetailActivity.start(v.getContext(), null, topic.tid);
                }
            });
        }
    }
}

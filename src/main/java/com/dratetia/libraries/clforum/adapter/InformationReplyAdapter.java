/*
 * Keeps one article's replies, a placeholder row and an optional footer for a RecyclerView. Server
 * pages merge by pid through addReplies, and a sent reply goes to the top or the bottom according
 * to sortType; both first drop the placeholder (pid "-2"). Row views and the uid-to-user map
 * belong to the ReplyItemBinder. bindUser notes authors missing from that map, and refreshUserInfo
 * redraws once any of them arrive. pause only raises a flag, and start redraws once if that flag
 * is set.
 */
package com.dratetia.libraries.clforum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.information.binder.ReplyItemBinder;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clui.recyclerview.loadmore.binder.FooterBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An article's replies, one row each (drawn by ReplyItemBinder), then the footer row while one is
 * set. The placeholder reply (pid "-2") fills the screen between the toolbar and the send bar
 * with a "no replies yet" text.
 */
public class InformationReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REPLY = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_FOOTER = 2;

    private final ReplyItemBinder binder;
    private final FooterBinder footerBinder = new FooterBinder();
    private final List<ReplyToMeModel> replies = new ArrayList<>();
    /** Authors of drawn rows not known yet. */
    private final Set<String> unknownUsers = new HashSet<>();
    private final int emptyHeight;
    private View footer;
    private int sortType;
    private boolean paused;

    public InformationReplyAdapter(Context context, int toolbarHeight, int sendBarHeight) {
        binder = new ReplyItemBinder(context);
        // Placeholder height in pixels: a 1920px screen with a 168px toolbar and a 144px send bar
        // gives 1608.
        emptyHeight = context.getResources().getDisplayMetrics().heightPixels - toolbarHeight - sendBarHeight;
    }

    /** 1: floor order; 0: newest first. */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setItemListener(ReplyItemBinder.OnReplyActionListener listener) {
        binder.setListener(listener);
    }

    public List<ReplyToMeModel> getReplies() {
        // Returns the live list rather than a copy, and changes made through it do not notify the
        // adapter.
        return replies;
    }

    public Map<String, UserInfo> getUserMap() {
        return binder.getUserMap();
    }

    /** A row's author: remembered while unknown, so refreshUserInfo draws the rows again once known. */
    public void bindUser(String uid) {
        if (!binder.getUserMap().containsKey(uid)) {
            unknownUsers.add(uid);
        }
    }

    public void refreshUserInfo() {
        // removeAll is true only when at least one remembered uid is now in the map. The list
        // therefore redraws once per batch of newly known authors and not at all otherwise.
        if (unknownUsers.removeAll(binder.getUserMap().keySet())) {
            notifyDataSetChanged();
        }
    }

    /** Replies already listed are replaced in place, the others added last; the placeholder goes. */
    public void addReplies(List<ReplyToMeModel> page) {
        removePlaceholder();
        for (ReplyToMeModel reply : page) {
            // A reply with a null pid never matches, so it is always appended.
            int position = indexOf(reply.getPid());
            if (position >= 0) {
                replies.set(position, reply);
            } else {
                replies.add(reply);
            }
        }
        notifyDataSetChanged();
    }

    /** A reply shown with the given text: on top when newest first, else last. */
    public void insertReply(String content, ReplyToMeModel reply) {
        removePlaceholder();
        reply.setContent(content);
        // The footer is not part of replies, so adding at replies.size() still lands above it.
        replies.add(sortType == 0 ? 0 : replies.size(), reply);
        notifyDataSetChanged();
    }

    private void removePlaceholder() {
        int position = indexOf("-2");
        if (position >= 0) {
            replies.remove(position);
        }
    }

    private int indexOf(String pid) {
        for (int i = 0; i < replies.size(); i++) {
            if (pid != null && pid.equals(replies.get(i).getPid())) {
                return i;
            }
        }
        return -1;
    }

    public void addFooterView(View footer) {
        this.footer = footer;
        footerBinder.setFooterView(footer);
        notifyDataSetChanged();
    }

    /** The load-more row comes back after it was removed. */
    public void addLoadMoreView(View loadMoreView) {
        // Compared by identity, so passing the footer that is already set does nothing.
        if (footer != loadMoreView) {
            addFooterView(loadMoreView);
        }
    }

    public void removeFooterView() {
        if (footer != null) {
            footer = null;
            notifyDataSetChanged();
        }
    }

    /** Back on screen: rows are drawn again (likes or deletions made on other screens). */
    public void start() {
        // Nothing happens unless pause was called first.
        if (paused) {
            paused = false;
            notifyDataSetChanged();
        }
    }

    public void pause() {
        paused = true;
    }

    @Override
    public int getItemCount() {
        // When a footer is set, it is always the one row after the last reply.
        return replies.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // position == replies.size() can only be reached when a footer is set, because
        // getItemCount adds that row only then.
        if (position == replies.size()) {
            return TYPE_FOOTER;
        }
        // The placeholder pid is checked at every position, so a "-2" entry anywhere in the list
        // gets the empty type.
        return "-2".equals(replies.get(position).getPid()) ? TYPE_EMPTY : TYPE_REPLY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = footerBinder.onCreateView(null, parent);
        } else if (viewType == TYPE_EMPTY) {
            TextView empty = new TextView(parent.getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setText("还没有评论，快来抢沙发");
            empty.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, emptyHeight));
            view = empty;
        } else {
            view = binder.onCreateView(LayoutInflater.from(parent.getContext()), parent);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder and footer rows keep the content set when they were created; only reply rows
        // are bound.
        if (getItemViewType(position) == TYPE_REPLY) {
            binder.onBind(holder.itemView, replies.get(position));
        }
    }
}

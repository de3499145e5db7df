/*
 * Builds and binds one reply row from state the owner sets beforehand. The author map turns a uid
 * into a nickname, the quote map supplies the reply being answered, the topic decides whether the
 * manage button shows, and the list mode picks the floor number. onCreateView finds the child
 * views once and keeps them in a ViewHolder stored as the view's tag, which onBind reads back.
 * Taps on like, delete, manage and pictures go to the listener without a null check, so it must be
 * set before rows can be tapped.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.utils.ManagerUtils;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply row: author, floor, text, the quoted reply, pictures and likes; delete on one's own
 * replies and the manage menu for the topic's managers. Taps go to the listener.
 */
public class ReplyItemBinder extends ItemBinder<ReplyToMeModel> {

    public interface OnReplyActionListener {
        void onItemBind(ReplyToMeModel model, ViewHolder holder);

        void onReplyClick(View v, ReplyToMeModel model);

        void onAdmireClick(View v, ReplyToMeModel model);

        void onDeleteClick(View v, ReplyToMeModel model, UserInfo userInfo);

        void onImageClick(int position, ViewHolder holder, ReplyToMeModel model);

        void onManageClick(View view, ReplyToMeModel model, UserInfo userInfo);
    }

    /**
     * Child views found once per row and reused on every bind through the view's tag.
     */
    public static class ViewHolder {
        public View replyView;
        TextView nickView, floorView, textView, quoteView, admireView, deleteView, manageView;
        LinearLayout imagesLayout;
    }

    private final Context context;
    /**
     * A reply whose uid is missing here shows its raw uid in place of a nickname.
     */
    private final Map<String, UserInfo> userMap = new HashMap<>();
    /**
     * Keyed by pid and matched against a reply's quote_pid. Putting the same pid again replaces
     * the entry.
     */
    private final Map<String, ReplyToMeModel> quotes = new HashMap<>();
    private OnReplyActionListener listener;
    private ForumTopicModel topic;
    /**
     * Only 2 changes onBind; any other value, including the default 0, shows the ordinary floor.
     */
    private int listMode;
    private String replyUid;

    public ReplyItemBinder(Context context) {
        this.context = context;
    }

    public void setListener(OnReplyActionListener listener) {
        this.listener = listener;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    /** The list the replies come from: 1 all, 2 the landlord's only. */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }

    /** The authors of the listed replies, by uid. */
    public Map<String, UserInfo> getUserMap() {
        // Returns the live map itself, not a copy, so the owner fills it directly.
        return userMap;
    }

    public void putQuote(String pid, ReplyToMeModel quote) {
        quotes.put(pid, quote);
    }

    public void putQuotes(Map<String, ReplyToMeModel> quoted) {
        quotes.putAll(quoted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clforum_detail_reply_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.replyView = view;
        holder.nickView = (TextView) view.findViewById(R.id.reply_nick_tv);
        holder.floorView = (TextView) view.findViewById(R.id.reply_floor_tv);
        holder.textView = (TextView) view.findViewById(R.id.reply_text_tv);
        holder.quoteView = (TextView) view.findViewById(R.id.reply_quote_tv);
        holder.admireView = (TextView) view.findViewById(R.id.reply_admire_tv);
        holder.deleteView = (TextView) view.findViewById(R.id.reply_delete_tv);
        holder.manageView = (TextView) view.findViewById(R.id.reply_manage_tv);
        holder.imagesLayout = (LinearLayout) view.findViewById(R.id.reply_imgs_layout);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onBind(View view, final ReplyToMeModel model) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // May be null, in which case the delete and manage callbacks also receive null.
        final UserInfo user = userMap.get(model.getUid());
        holder.nickView.setText(user == null ? model.getUid() : user.getNick());
        // In the landlord-only list the floors are the landlord's own count.
        String floor = listMode == 2 && model.getUoid() != null ? model.getUoid() : model.getOid();
        holder.floorView.setText(model.getGood_answer() == 1 ? floor + "楼 · 已采纳" : floor + "楼");
        holder.textView.setText(model.getContent());
        ReplyToMeModel quote = model.getQuote_pid() == null ? null : quotes.get(model.getQuote_pid());
        // Set on every bind because rows are recycled. The line hides when there is no quote_pid
        // or that pid is not yet in the map.
        holder.quoteView.setVisibility(quote == null ? View.GONE : View.VISIBLE);
        if (quote != null) {
            holder.quoteView.setText("回复" + quote.getOid() + "楼：" + quote.getContent());
        }
        holder.admireView.setText(model.getAdmires() == null ? "0" : model.getAdmires());
        holder.admireView.setSelected(model.getAdmired() == 1);
        holder.admireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdmireClick(v, model);
            }
        });
        // Compared against the stored uid; a reply with a null uid never counts as one's own.
        boolean own = model.getUid() != null && model.getUid().equals(ForumConfig.getUid(context));
        holder.deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, model, user);
            }
        });
        // The null topic check comes first, so with no topic set the menu stays hidden even for a
        // super manager.
        boolean manager = topic != null && (topic.getIs_manager() == 1 || topic.getSon_manager_power() > 0
                || ManagerUtils.isSuperManager(context));
        holder.manageView.setVisibility(manager ? View.VISIBLE : View.GONE);
        holder.manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onManageClick(v, model, user);
            }
        });
        // Thumbnails left by a recycled row are removed first, or pictures would pile up across
        // binds.
        holder.imagesLayout.removeAllViews();
        int size = DimenUtils.dpToPx(80);
        for (int i = 0; model.getImg() != null && i < model.getImg().size(); i++) {
            // Java needs an effectively final copy for the inner class, so each handler keeps its
            // own picture's index.
            final int position = i;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imagesLayout.addView(image, new LinearLayout.LayoutParams(size, size));
            ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(model.getImg().get(i).getUrl()).into(image).build());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, holder, model);
                }
            });
        }
        // Called last, so any change the owner makes to the holder wins over what was set above.
        if (listener != null) {
            listener.onItemBind(model, holder);
        }
    }
}

/*
 * Renders a poll of car options as a ranked list: setModel stores the topic, and refresh rebuilds
 * the header texts and one reusable row per vote option. Two flags computed in refresh decide
 * whether results are shown: voted (the topic carries any user votes) and owner (the stored uid
 * matches the topic's uid). Either flag reveals counts and percentages; otherwise each row shows a
 * vote button. refresh computes totalVotes before binding rows, because bindItem divides each
 * option's count by it. While attached, the view listens on the default EventBus for vote updates
 * that replace the topic's vote data and call refresh again.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.model.forum.BisUserVote;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.utils.SchemeRouter;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumCarRankView extends LinearLayout {

    /**
     * Null until setModel runs; refresh reads it without a null check, so setModel must come
     * first.
     */
    private ForumTopicModel topic;
    private TextView statusText;
    private TextView totalCountText;
    private TextView equalsText;
    private LinearLayout contentLayout;
    private ForumVoteView.OptionCheckListener optionCheckListener;
    /**
     * These flags and totalVotes are rewritten by every refresh that finds options and read by
     * bindItem for each row, so rows must be bound after they are set.
     */
    private boolean voted = false;
    private boolean owner = false;
    private int totalVotes;

    public ForumCarRankView(Context context) {
        this(context, null);
    }

    public ForumCarRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumCarRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        // Attaches the layout directly to this view, so the findViewById calls below search inside
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_topic_car_rank_layout, this, true);
        statusText = (TextView) findViewById(R.id.forum_rank_statue);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        equalsText = (TextView) findViewById(R.id.forum_rank_equals);
        contentLayout = (LinearLayout) findViewById(R.id.forum_rank_content);
    }

    /**
     * Appends one row: a vertical wrapper holding the inflated item and a 1-pixel divider beneath
     * it. The ItemHolder kept in the wrapper's tag lets refresh reuse the row later without
     * looking up its views again.
     */
    private void addItemView() {
        LinearLayout rankLayout = new LinearLayout(getContext());
        rankLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rankLayout.setOrientation(VERTICAL);
        View rankItem = View.inflate(getContext(), R.layout.clforum_topic_car_rank_item, null);
        View useless = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        useless.setLayoutParams(layoutParams);
        useless.setBackgroundResource(R.color.clforum_divider);
        rankLayout.addView(rankItem);
        rankLayout.addView(useless);
        rankLayout.setTag(new ItemHolder(rankLayout, this));
        contentLayout.addView(rankLayout);
    }

    /**
     * Sums user_count over all options into totalVotes and shows it in the header. A count that
     * fails to parse adds nothing instead of aborting, so counts "3", "x" and "5" give 8. A null
     * or empty list leaves the total at 0.
     */
    private void countTotalVotes(List<ForumTopicModel.VoteOptions> voteOptions) {
        this.totalVotes = 0;
        if (voteOptions != null && !voteOptions.isEmpty()) {
            for (ForumTopicModel.VoteOptions op : voteOptions) {
                try {
                    totalVotes += Integer.valueOf(op.getUser_count());
                } catch (Throwable ignored) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    public void setModel(ForumTopicModel topic) {
        this.topic = topic;
        refresh();
    }

    /**
     * Shows the view only when the topic has options. Rows are recycled: extra children are hidden
     * rather than removed, and missing ones are appended. With 5 rows and 3 options, rows 3 and 4
     * go GONE; with 2 rows and 3 options, one row is added.
     */
    public void refresh() {
        final List<ForumTopicModel.VoteOptions> voteOptions = topic.getVote_options();
        if (voteOptions == null || voteOptions.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            String uid = ForumConfig.getUser(getContext()).getUid();
            List<BisUserVote> userVotes = topic.getUser_vote();
            // voted is true when the topic carries any user vote at all, not only one matching
            // this uid; owner is false whenever no uid is stored.
            voted = userVotes != null && userVotes.size() > 0;
            owner = !TextUtils.isEmpty(uid) && TextUtils.equals(topic.getUid(), uid);
            // Totals are only recomputed when results will be shown, and bindItem reads totalVotes
            // only in that same case.
            if (voted || owner) {
                countTotalVotes(voteOptions);
            } else {
                totalCountText.setText("投票后查看结果");
            }
            // State codes 0 and 2 both count as closed and take priority over the voted message.
            if (topic.getVote().getSt() == 0 || topic.getVote().getSt() == 2) {
                statusText.setText("投票已关闭");
            } else if (voted) {
                statusText.setText("您已投票");
            } else {
                statusText.setText("投票进行中");
            }
            int existCnt = contentLayout.getChildCount();
            int reqCnt = voteOptions.size();
            int diff = existCnt - reqCnt;
            if (diff < 0) {
                for (int i = 0; i < 0 - diff; i++) {
                    addItemView();
                }
            } else {
                for (int i = 0; i < diff; i++) {
                    contentLayout.getChildAt(reqCnt + i).setVisibility(GONE);
                }
            }
            // Each holder gets its current option before binding, because the holder's click
            // listeners read that field at tap time.
            for (int i = 0; i < voteOptions.size(); i++) {
                View rankItem = contentLayout.getChildAt(i);
                rankItem.setVisibility(VISIBLE);
                ItemHolder holder = (ItemHolder) rankItem.getTag();
                ForumTopicModel.VoteOptions voteOption = voteOptions.get(i);
                holder.setOption(voteOption);
                bindItem(holder, voteOption, userVotes);
            }
            // Replaced on each refresh, the listener captures this refresh's option list and joins
            // every car id with commas, so ids "11" and "12" become "11,12".
            equalsText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ids = "";
                    for (ForumTopicModel.VoteOptions op : voteOptions) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = op.getYc_car_id();
                        } else {
                            ids += "," + op.getYc_car_id();
                        }
                    }
                    BaojiaContainerActivity.startCarTypeListSecond(getContext(), ids);
                }
            });
        }
    }

    /**
     * Loads the option image, then shows either the result widgets or only the vote icon depending
     * on owner and voted, and finally fills the name, model and price texts.
     */
    private void bindItem(final ItemHolder holder, ForumTopicModel.VoteOptions voteOption, List<BisUserVote> userVotes) {
        ImageLoader.load(holder.icon.getContext(), new ImageRequest.ImageRequestBuilder()
                .url(voteOption.getUrl())
                .into(holder.icon)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build());
        if (owner || voted) {
            holder.progressPerson.setVisibility(VISIBLE);
            holder.progressPercent.setVisibility(VISIBLE);
            holder.progressBar.setVisibility(VISIBLE);
            holder.progressText.setVisibility(VISIBLE);
            holder.voteIcon.setVisibility(GONE);
            int totalCnt = 0;
            try {
                // An empty count is read as "0", and an unparsable one leaves totalCnt at 0.
                totalCnt = Integer.valueOf(TextUtils.isEmpty(voteOption.getUser_count()) ? "0" : voteOption.getUser_count());
            } catch (Throwable ignored) {

            }
            holder.progressPerson.setText(String.format("%d人", totalCnt));
            // The percentage is truncated toward zero: 3 of 8 votes gives 37, so row percentages
            // can sum to less than 100.
            int progress = 0;
            if (totalVotes > 0) {
                progress = (int) (totalCnt * 100f / totalVotes);
            }
            // A zero share is drawn as 1 on the bar, while progressText still prints 0.
            holder.progressBar.setProgress(progress == 0 ? 1 : progress);
            holder.progressBar.setProgressColor(getResources().getColor(R.color.clforum_button_normal_gray));
            holder.progressText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
            holder.progressPercent.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
            holder.progressPerson.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
            holder.progressText.setText(String.format("%d", progress));
        } else {
            holder.progressPerson.setVisibility(GONE);
            holder.progressPercent.setVisibility(GONE);
            holder.progressBar.setVisibility(GONE);
            holder.progressText.setVisibility(GONE);
            holder.voteIcon.setVisibility(VISIBLE);
        }
        holder.seriesName.setText(voteOption.getName());
        holder.typeName.setText(voteOption.getModel());
        // A missing or "0" price shows a placeholder text; otherwise a unit suffix is appended, so
        // "12.5" is shown as "12.5万".
        if (TextUtils.isEmpty(voteOption.getPrice()) || TextUtils.equals(voteOption.getPrice(), "0")) {
            holder.priceName.setText("暂无报价");
        } else {
            holder.priceName.setText(String.format("%s万", voteOption.getPrice()));
        }
        // With no user votes, the grey colours set above stay.
        if (userVotes == null || userVotes.isEmpty()) {
            return;
        }
        // On each pass, the row turns black when the stored uid cast this user vote on this option
        // and grey otherwise, so each entry overwrites the colours set by the one before. An empty
        // uid stops the loop with the earlier colours kept.
        for (BisUserVote userVote : userVotes) {
            String uid = ForumConfig.getUser(getContext()).getUid();
            if (TextUtils.isEmpty(uid)) {
                break;
            } else {
                if (TextUtils.equals(uid, userVote.getUid()) && TextUtils.equals(voteOption.getOid(), userVote.getOid())) {
                    holder.progressBar.setProgressColor(getResources().getColor(R.color.black));
                    holder.progressText.setTextColor(getResources().getColor(R.color.black));
                    holder.progressPercent.setTextColor(getResources().getColor(R.color.black));
                    holder.progressPerson.setTextColor(getResources().getColor(R.color.black));
                } else {
                    holder.progressBar.setProgressColor(getResources().getColor(R.color.clforum_button_normal_gray));
                    holder.progressText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                    holder.progressPercent.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                    holder.progressPerson.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                }
            }
        }
    }

    /**
     * Caches the views of one row and the option it currently shows; setOption must be called
     * before the row is tapped, since the listeners read option.
     */
    private static class ItemHolder {
        View itemRoot;
        ImageView voteIcon;
        CircleProgressBar progressBar;
        TextView progressText;
        TextView progressPercent;
        TextView progressPerson;
        ImageView icon;
        TextView seriesName;
        TextView typeName;
        TextView priceName;
        ForumTopicModel.VoteOptions option;

        ItemHolder(ViewGroup rankLayout, final ForumCarRankView rankView) {
            // The wrapper's first child is the inflated item; the divider is the second child.
            itemRoot = rankLayout.getChildAt(0);
            voteIcon = (ImageView) rankLayout.findViewById(R.id.forum_rank_car_vote);
            progressBar = (CircleProgressBar) rankLayout.findViewById(R.id.forum_rank_progress);
            progressText = (TextView) rankLayout.findViewById(R.id.forum_rank_progress_text);
            progressPercent = (TextView) rankLayout.findViewById(R.id.forum_rank_progress_percent);
            progressPerson = (TextView) rankLayout.findViewById(R.id.forum_rank_progress_person);
            icon = (ImageView) rankLayout.findViewById(R.id.forum_rank_icon);
            seriesName = (TextView) rankLayout.findViewById(R.id.forum_rank_car_series);
            typeName = (TextView) rankLayout.findViewById(R.id.forum_rank_car_type_name);
            priceName = (TextView) rankLayout.findViewById(R.id.forum_rank_car_price_name);
            // The vote icon forwards the row's current option to the parent view's selectOption.
            voteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rankView.selectOption(option);
                }
            });
            // Tapping the image or the whole item opens the same car-style scheme address built
            // from the option's car id through SchemeRouter.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = option.getYc_car_id();
                    String userUrl = "autopaiwz://clchexingku/car/style/" + id;
                    SchemeRouter.open(v.getContext(), userUrl);
                }
            });
            itemRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = option.getYc_car_id();
                    String userUrl = "autopaiwz://clchexingku/car/style/" + id;
                    SchemeRouter.open(v.getContext(), userUrl);
                }
            });
        }

        public void setOption(ForumTopicModel.VoteOptions option) {
            this.option = option;
        }
    }

    /**
     * Wraps the single chosen option id in a list for the listener type shared with ForumVoteView;
     * the listener is called without a null check, so it must be set before any vote icon is
     * tapped.
     */
    private void selectOption(ForumTopicModel.VoteOptions choice) {
        String selected = choice.getOid();
        ArrayList<String> selection = new ArrayList<>();
        selection.add(selected);
        optionCheckListener.onOptionChecked(selection, topic);
    }

    public void setOnOptionCheckListener(ForumVoteView.OptionCheckListener optionCheckListener) {
        this.optionCheckListener = optionCheckListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach, so events arrive only while the
        // view is in a window, and reattaching does not register it twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        // Only event type 3007 is handled; every other type falls through and is ignored.
        switch (event.type) {
            case 3007:
                Bundle data = event.bundle;
                ForumTopicModel.Vote vote = data.getParcelable("vote");
                // Drops the update when the bundle has no vote, no topic is set, the vote belongs
                // to a different poll, or its vote_type is not 1.
                if (vote == null || topic == null || !isSameVote(vote) || vote.getVote_type() != 1) {
                    return;
                }
                // When the bundle's "two" flag is set the update is skipped; otherwise the
                // bundle's vote, user votes and options replace the topic's and the view redraws.
                if (!data.getBoolean("two") && topic != null) {
                    topic.setVote(vote);
                    ArrayList<BisUserVote> userVotes = data.getParcelableArrayList("user_vote");
                    topic.setUser_vote(userVotes);
                    ArrayList<ForumTopicModel.VoteOptions> options = data.getParcelableArrayList("vote_options");
                    topic.setVote_options(options);
                    refresh();
                }
                break;
        }
    }

    /**
     * Two votes match only when fid, tid and vid are all equal, with TextUtils.equals treating two
     * nulls as equal; the topic must already hold a vote.
     */
    private boolean isSameVote(ForumTopicModel.Vote vote) {
        boolean sameFid = TextUtils.equals(vote.getFid(), topic.getVote().getFid());
        boolean sameTid = TextUtils.equals(vote.getTid(), topic.getVote().getTid());
        boolean sameVid = TextUtils.equals(vote.getVid(), topic.getVote().getVid());
        return sameFid && sameTid && sameVid;
    }
}

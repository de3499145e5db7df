/*
 * Shows the poll attached to a forum topic: a title, a single- or multi-choice label, a vote
 * total, and one row per option separated by 5dp spacers. bindTopic picks the mode: closed polls
 * and polls with recorded votes show counts and progress bars, while open polls show tappable
 * rows. In single choice, a row tap reports that option's id straight to the
 * OnOptionCheckListener. In multi choice, taps toggle ids in selectedOids and the submit button
 * reports them. While attached to a window, the view listens on EventBus for action 3007 and
 * rebinds when the update matches its poll.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.model.forum.BisUserVote;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.utils.NumberUtils;
import com.dratetia.libraries.clforum.utils.config.ForumConfig;
import com.dratetia.libraries.clforum.widget.RankHelper;
import com.dratetia.libraries.clforum.widget.TextProgressBar;
import com.dratetia.support.utils.device.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 帖子中的车型排，文字投票排
 */
public class ForumNormalRankView extends LinearLayout {
    private TextView stateText;
    private TextView titleText;
    private TextView totalCountText;
    private Button submitButton;
    private LinearLayout optionsContainer;
    /**
     * Sum of every option's user_count, recomputed at the start of each bindTopic before rows are
     * built, and used as the denominator for the progress bars.
     */
    private int totalVotes;
    //储存被选中过的voteoption条目id
    private ArrayList<String> selectedOids = new ArrayList<>();
    // 在多选模式下用户可以一次选中好几个条目再提交选项，在单选模式下就只是监听单个条目选中状态
    private RankHelper.OnOptionCheckListener optionCheckListener;
    /**
     * Last topic bound; onEvent updates it in place and rebinds.
     */
    private ForumTopicModel topicModel;

    public ForumNormalRankView(Context context) {
        this(context, null);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_normal_rank_layout, this, true);
        stateText = (TextView) findViewById(R.id.forum_rank_state);
        titleText = (TextView) findViewById(R.id.forum_rank_title);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        optionsContainer = (LinearLayout) findViewById(R.id.rank_options_container);
        submitButton = (Button) findViewById(R.id.rank_submit_btn);
    }

    /**
     * Counts that are null or unparsable add nothing, so "3", "x" and "5" give 8, shown as 共8票.
     * Open polls overwrite this text afterwards.
     */
    private void countTotalVotes(List<ForumTopicModel.VoteOptions> voteOptionsList) {
        totalVotes = 0;
        if (voteOptionsList != null && !voteOptionsList.isEmpty()) {
            for (ForumTopicModel.VoteOptions vo : voteOptionsList) {
                try {
                    totalVotes += Integer.valueOf(vo.getUser_count());
                } catch (Throwable e) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    /**
     * Requires a non-null topic, and a non-null vote whenever options exist. Rows are cleared
     * before rebuilding, so a rebind from onEvent replaces rows instead of appending them.
     */
    public void bindTopic(ForumTopicModel topic) {
        topicModel = topic;
        countTotalVotes(topic.getVote_options());
        optionsContainer.removeAllViews();
        if (topic.getVote_options() == null || topic.getVote_options().isEmpty()) {
            // With no options, the whole poll is hidden.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            int statue = topic.getVote().getSt();
            // State 0 or 2 means closed, and any other state is open. Example: state 1, type "2"
            // and no user votes lead to showMultiChoice, while the same poll with a user vote
            // shows results.
            if (2 == statue || 0 == statue) {
                // 投票已关闭
                bindVotedTopic(topic);
            } else {
                // 投票进行中
                int type = NumberUtils.toInt(topic.getVote().getType());
                // Results are shown as soon as user_vote has any entry.
                if (topic.getUser_vote() == null || topic.getUser_vote().size() == 0) {
                    // 从来都没有投过票的
                    if (2 == type) {
                        // 多选
                        showMultiChoice(topic.getVote_options(), topic.getVote());
                    } else {
                        // 单选
                        showSingleChoice(topic.getVote_options(), topic.getVote());
                    }
                } else {
                    bindVotedTopic(topic);
                }
            }
        }
    }


    /**
     * 单选
     */
    private void showSingleChoice(List<ForumTopicModel.VoteOptions> voteOptionsList, ForumTopicModel.Vote vote) {
        // There is no submit button, so a row tap reports at once.
        submitButton.setVisibility(View.GONE);

        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("单选");
        int optionPosition = 0;
        for (ForumTopicModel.VoteOptions vo : voteOptionsList) {
            optionPosition++;
            // Each option row is followed by a 5dp spacer view, so the container's children
            // alternate row and spacer; option numbering starts at 1.
            View itemView = View.inflate(getContext(), R.layout.clforum_topic_normal_rank_item, null);
            bindSingleOption(itemView, vo, optionPosition);
            itemView.setTag(vo);
            optionsContainer.addView(itemView);
            View divider = new View(getContext());
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(5.0F)));
            optionsContainer.addView(divider);
        }
    }

    private void bindSingleOption(View view, final ForumTopicModel.VoteOptions vo, int optionPosition) {
        TextProgressBar progressBar = (TextProgressBar) view.findViewById(R.id.forum_rank_progress);
        TextView optionText = (TextView) view.findViewById(R.id.forum_rank_name);
        TextView toggleBtn = (TextView) view.findViewById(R.id.forum_rank_check);
        toggleBtn.setSelected(false);
        // The bar is GONE while voting in single choice.
        progressBar.setProgress(1);
        progressBar.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse, so
        // every option needs a valid color.
        progressBar.setProgressColor(Color.parseColor(vo.getColor()));
        optionText.setPadding(0, 0, 0, DimenUtils.dipToPx(10.0F));
        optionText.setText(String.format("%d.%s", optionPosition, vo.getContent()));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String oid = vo.getOid();
                // Each tap replaces any earlier selection, so only the tapped oid is sent.
                selectedOids.clear();
                selectedOids.add(oid);
                // Receives the shared selectedOids list itself, holding one id.
                ForumNormalRankView.this.optionCheckListener.onOptionChecked(selectedOids);
            }
        });

    }

    /**
     * 多选
     */
    private void showMultiChoice(List<ForumTopicModel.VoteOptions> voteOptionsList, ForumTopicModel.Vote vote) {
        // Multi choice reports only through the submit button.
        submitButton.setVisibility(View.VISIBLE);

        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("多选");
        int optionPosition = 0;
        for (ForumTopicModel.VoteOptions vo : voteOptionsList) {
            optionPosition++;
            View itemView = View.inflate(getContext(), R.layout.clforum_topic_normal_rank_item, null);
            bindMultiOption(itemView, vo, optionPosition);
            itemView.setTag(vo);
            optionsContainer.addView(itemView);
            View divider = new View(getContext());
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(5.0F)));
            optionsContainer.addView(divider);
        }
        // Submit starts enabled only if ids from an earlier selection remain in selectedOids.
        if (selectedOids == null || selectedOids.size() == 0)
            submitButton.setEnabled(false);
        else
            submitButton.setEnabled(true);
    }

    private void bindMultiOption(View view, final ForumTopicModel.VoteOptions vo, int optionPosition) {
        TextProgressBar progressBar = (TextProgressBar) view.findViewById(R.id.forum_rank_progress);
        TextView optionText = (TextView) view.findViewById(R.id.forum_rank_name);
        final TextView toggleBtn = (TextView) view.findViewById(R.id.forum_rank_check);
        toggleBtn.setVisibility(View.VISIBLE);
        toggleBtn.setSelected(false);
        progressBar.setProgress(1);
        // INVISIBLE keeps the bar's space, unlike GONE in single choice.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgressColor(Color.parseColor(vo.getColor()));
        optionText.setText(String.format("%d.%s", optionPosition, vo.getContent()));
        // Only the check view toggles, not the whole row. Each toggle adds or removes this
        // option's id, and submit stays enabled only while at least one id is picked.
        toggleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String oid = vo.getOid();
                if (selectedOids.contains(oid)) {
                    selectedOids.remove(oid);
                    toggleBtn.setSelected(false);
                } else {
                    selectedOids.add(oid);
                    toggleBtn.setSelected(true);
                }
                if (selectedOids == null || selectedOids.size() == 0)
                    submitButton.setEnabled(false);
                else
                    submitButton.setEnabled(true);
            }
        });
        // Set again for every option with the same body, so the last one stays; it sends the whole
        // selectedOids list.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumNormalRankView.this.optionCheckListener.onOptionChecked(selectedOids);
            }
        });
    }

    /**
     * Used for closed polls and after voting; submit is hidden, and the vote total set by
     * countTotalVotes stays visible.
     */
    private void bindVotedTopic(ForumTopicModel topic) {
        List<ForumTopicModel.VoteOptions> voteOptions = topic.getVote_options();
        ForumTopicModel.Vote vote = topic.getVote();
        submitButton.setVisibility(View.GONE);
        ArrayList<BisUserVote> userVoteList = topic.getUser_vote();
        int optionPosition = 0;
        for (ForumTopicModel.VoteOptions vo : voteOptions) {
            optionPosition++;
            View itemView = View.inflate(getContext(), R.layout.clforum_topic_normal_rank_item, null);
            bindVotedOption(itemView, vo, userVoteList, optionPosition);
            itemView.setTag(vo);
            optionsContainer.addView(itemView);
            View divider = new View(getContext());
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(5.0F)));
            optionsContainer.addView(divider);
        }
        // Label and title come from the vote: type 2 is multi choice, and state 0 or 2 reads as
        // closed, otherwise as already voted.
        if (2 == NumberUtils.toInt(topic.getVote().getType()))
            stateText.setText("多选");
        else
            stateText.setText("单选");
        if (vote.getSt() == 0 || vote.getSt() == 2) {
            titleText.setText("投票已关闭");
        } else {
            titleText.setText("您已投票");
        }
    }

    private void bindVotedOption(View view, ForumTopicModel.VoteOptions vo, List<BisUserVote> userVoteList, int optionPosition) {
        TextProgressBar progressBar = (TextProgressBar) view.findViewById(R.id.forum_rank_progress);
        TextView optionText = (TextView) view.findViewById(R.id.forum_rank_name);
        TextView toggleBtn = (TextView) view.findViewById(R.id.forum_rank_check);
        int votes = 0;
        try {
            // An empty count reads as 0, and an unparsable one leaves votes at 0.
            votes = Integer.valueOf(TextUtils.isEmpty(vo.getUser_count()) ? "0" : vo.getUser_count());
        } catch (Throwable e) {
        }
        progressBar.setText(String.format("%d", votes));
        int progress = 0;
        if (totalVotes > 0) {
            // The percent is truncated toward zero, so 1 of 3 votes gives 33. A result of 0 is
            // drawn as 1, so the bar is never set to 0.
            progress = (int) (100f * votes / totalVotes);
        }
        progressBar.setProgress(progress == 0 ? 1 : progress);
        progressBar.setProgressColor(Color.parseColor(vo.getColor()));
        optionText.setText(String.format("%d.%s", optionPosition, vo.getContent()));
        // An empty current uid ends the method and leaves the row unhighlighted. Otherwise the row
        // gets the highlight background when the current user has a vote on this option's id.
        if (userVoteList != null && !userVoteList.isEmpty()) {
            for (BisUserVote userVote : userVoteList) {
                String uid = ForumConfig.getUser(view.getContext()).getUid();
                if (TextUtils.isEmpty(uid)) {
                    return;
                } else {
                    if (TextUtils.equals(uid, userVote.getUid())) {
                        if (TextUtils.equals(vo.getOid(), userVote.getOid())) {
                            view.setBackgroundResource(R.drawable.clforum_selector_edf7ff_rect_state_bg);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so updates arrive only while the view is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        // Action 3007 carries the new vote, user_vote and vote_options in its Bundle. It is
        // applied only when a topic is bound, the fid, tid and vid match, and the flag two is
        // false; the view then rebinds from the updated model.
        if (event.type == 3007) {
            Bundle bundle = event.data;
            ForumTopicModel.Vote vote = bundle.getParcelable("vote");
            if (vote != null && null != topicModel && isSameVote(vote) && !bundle.getBoolean("two")) {
                topicModel.setVote(vote);
                ArrayList userVote = bundle.getParcelableArrayList("user_vote");
                topicModel.setUser_vote(userVote);
                ArrayList voteOptions = bundle.getParcelableArrayList("vote_options");
                topicModel.setVote_options(voteOptions);
                bindTopic(topicModel);
            }
        }
    }

    /**
     * Compares the three ids with TextUtils.equals, so two null ids count as equal; the bound
     * topic's vote must be non-null.
     */
    private boolean isSameVote(ForumTopicModel.Vote vote) {
        return TextUtils.equals(vote.getFid(), topicModel.getVote().getFid())
                && TextUtils.equals(vote.getTid(), topicModel.getVote().getTid())
                && TextUtils.equals(vote.getVid(), topicModel.getVote().getVid());
    }

    /**
     * Must be set before the user can tap an option or submit, since both paths call it directly.
     */
    public void setOnOptionCheckListener(RankHelper.OnOptionCheckListener listener) {
        this.optionCheckListener = listener;
    }
}

/*
 * A two-car voting panel: it shows two car options side by side with a VS image, vote status,
 * total count and a button to compare the cars. setModel stores the topic and calls refreshView,
 * which sets the user's voting flags, fills the header texts, binds each option's views and loads
 * both car images. The voting flags and totalVoteCount must be set before bindVoteOption runs,
 * because it reads them to choose between showing results or a vote button. onLayout places the
 * two images and the VS image by hand, and an EventBus subscription re-runs refreshView when a
 * matching vote update arrives while the view is attached.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.model.forum.BisUserVote;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.utils.SchemeUtils;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型投票，两车对比
 */
public class ForumCarRankView2 extends LinearLayout {

    private TextView statusText;
    private TextView totalCountText;
    private TextView equalsButton;
    private LinearLayout contentLayout;

    private ForumTopicModel topicModel;

    /**
     * Set by refreshView on every refresh and read by bindVoteOption. Either flag being true makes
     * the results visible instead of the vote button.
     */
    private boolean hasUserVoted = false;
    private boolean isOwnTopic = false;
    private ForumVoteView.OnOptionCheckListener optionCheckListener;
    /**
     * Only recomputed when results are shown. bindVoteOption divides by it, so it must be updated
     * before the options are bound.
     */
    private int totalVoteCount;

    // 车1
    private ImageView firstCarImage;
    private TextView firstCarName;
    private TextView firstCarType;
    private TextView firstCarPrice;
    private View firstVoteView;
    // 车2
    private ImageView secondCarImage;
    private TextView secondCarName;
    private TextView secondCarType;
    private TextView secondCarPrice;
    private View secondVoteView;
    // VS
    private ImageView vsImage;

    // 车对比入口
    private ClbaojiaCourierClient courierClient = CourierManager.getInstance().getClient(ClbaojiaCourierClient.class);

    public ForumCarRankView2(Context context) {
        this(context, null);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so the three-argument constructor does all the setup.
        this(context, attrs, -1);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The header layout is attached directly to this view. The two-car item below is inflated
        // with no parent and then appended into contentLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_topic_car_rank_layout, this, true);
        statusText = (TextView) findViewById(R.id.forum_rank_statue);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        equalsButton = (TextView) findViewById(R.id.forum_rank_equals);
        contentLayout = (LinearLayout) findViewById(R.id.forum_rank_content);
        View itemView = View.inflate(getContext(), R.layout.clforum_topic_car_rank2, null);
        bindItemViews(itemView);
        contentLayout.addView(itemView);
    }

    private void bindItemViews(View v) {
        // 车1
        firstCarImage = (ImageView) v.findViewById(R.id.rank_item_img_first);
        firstCarName = (TextView) v.findViewById(R.id.rank_item_car_first);
        firstCarType = (TextView) v.findViewById(R.id.rank_item_type_first);
        firstCarPrice = (TextView) v.findViewById(R.id.rank_item_price_first);
        firstVoteView = v.findViewById(R.id.rank_item_vote_first);
        // 车2
        secondCarImage = (ImageView) v.findViewById(R.id.rank_item_img_second);
        secondCarName = (TextView) v.findViewById(R.id.rank_item_car_second);
        secondCarType = (TextView) v.findViewById(R.id.rank_item_type_second);
        secondCarPrice = (TextView) v.findViewById(R.id.rank_item_price_second);
        secondVoteView = v.findViewById(R.id.rank_item_vote_second);
        // vs
        vsImage = (ImageView) v.findViewById(R.id.rank_item_vs);
    }

    /**
     * 根据投票数更新总共多少票
     */
    private void updateTotalCount(List<ForumTopicModel.VoteOptions> options) {
        // Resetting first keeps repeated refreshes from adding to the old total.
        totalVoteCount = 0;
        if (options != null && !options.isEmpty())
            for (ForumTopicModel.VoteOptions opt : options) {
                try {
                    // Counts that are null or not numeric add nothing. For example, "12", "abc"
                    // and "5" give a total of 17.
                    totalVoteCount += Integer.valueOf(opt.getUser_count());
                } catch (Throwable ignored) {
                    // do nothing
                    totalVoteCount += 0;
                }
            }
        totalCountText.setText(String.format("共%d票", totalVoteCount));
    }

    public void setModel(ForumTopicModel model) {
        topicModel = model;
        refreshView();
    }

    public void refreshView() {
        // topicModel must already be set, which means through setModel or an accepted event. An
        // empty or missing option list hides the whole panel.
        final List<ForumTopicModel.VoteOptions> voteOptions = topicModel.getVote_options();
        if (voteOptions == null || voteOptions.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String uid = ForumConfig.getUserInfo(getContext()).getUid();
        List<BisUserVote> votes = topicModel.getUser_vote();

        // Any non-empty user_vote list counts as having voted, whichever uid it holds.
        hasUserVoted = votes != null && votes.size() > 0;
        // An empty local uid never matches, so a signed-out user is never treated as the poster.
        isOwnTopic = !TextUtils.isEmpty(uid) && TextUtils.equals(topicModel.getUid(), uid);

        //用户是否已经投票或者本人是发帖者，显示投票总数
        if (hasUserVoted || isOwnTopic) {
            updateTotalCount(voteOptions);
        } else {
            totalCountText.setText("投票后查看结果");
        }

        // A vote state of 0 or 2 shows the closed status. Any other state shows either the voted
        // text or the in-progress text.
        if (topicModel.getVote().getSt() == 0 || topicModel.getVote().getSt() == 2) {
            statusText.setText("投票已关闭");
        } else {
            if (hasUserVoted) {
                statusText.setText("您已投票");
            } else {
                statusText.setText("投票进行中");
            }
        }

        // The listener is replaced on each refresh and captures that refresh's option list.
        equalsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ycIds = "";
                for (ForumTopicModel.VoteOptions option : voteOptions) {
                    // Joins every option's car id with commas. For example, ids 101 and 202 give
                    // "101,202".
                    ycIds = TextUtils.isEmpty(ycIds) ? option.getYc_car_id() : ycIds + "," + option.getYc_car_id();
                }
                if (courierClient != null) {
                    courierClient.enterToCarConfigCompareFromTopic(getContext(), ycIds);
                }
            }
        });

        // 初始化投票选项
        bindVoteOption(firstVoteView, voteOptions.get(0), votes, firstCarImage, firstCarName, firstCarType, firstCarPrice);
        // Options 0 and 1 are read without a size check, so at least two options are needed. Any
        // further options appear only in the compare ids.
        bindVoteOption(secondVoteView, voteOptions.get(1), votes, secondCarImage, secondCarName, secondCarType, secondCarPrice);

        // 加载车1图片：水平翻转
        com.dratetia.support.imageloader.ImageLoader.displayImage(firstCarImage.getContext(),
                new com.dratetia.support.imageloader.ImageRequest.ImageRequestBuilder()
                        .url(voteOptions.get(0).getUrl())
                        .asBitmap()
                        .target(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Scaling x by -1 and then shifting right by the width mirrors the
                                // bitmap horizontally while keeping it in bounds. A pixel at x=0
                                // lands at x=width, and one at x=width lands at 0.
                                Matrix m = new Matrix();
                                m.setScale(-1, 1);
                                m.postTranslate(resource.getWidth(), 0);
                                Bitmap mirroredBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(),
                                        resource.getHeight(), m, false);
                                firstCarImage.setImageBitmap(mirroredBitmap);
                            }
                        })
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());

        // 加载车2图片
        com.dratetia.support.imageloader.ImageLoader.displayImage(secondCarImage.getContext(),
                new com.dratetia.support.imageloader.ImageRequest.ImageRequestBuilder()
                        .url(voteOptions.get(1).getUrl())
                        .into(secondCarImage)
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The second image is placed 20dp right of the centre, the first 10dp from the left edge,
        // and VS centred in the gap, all 15dp from the top. For example, with a width of 1000px,
        // 20dp=40px, 10dp=20px, a 300px first image and a 60px VS: the second image starts at 540,
        // the first spans 20..320, and VS starts at (540-320)/2+320-30=400.
        int cl = getMeasuredWidth() / 2 + DimenUtils.dip2px(20.0f);
        int ct = DimenUtils.dip2px(15.0f);
        int cr = cl + secondCarImage.getMeasuredWidth();
        int cb = ct + secondCarImage.getMeasuredHeight();
        secondCarImage.layout(cl, ct, cr, cb); // 右
        int secondLeft = cl;
        ct = DimenUtils.dip2px(15.0f);

        cl = DimenUtils.dip2px(10.0f);
        cr = cl + firstCarImage.getMeasuredWidth();
        cb = ct + firstCarImage.getMeasuredHeight();
        firstCarImage.layout(cl, ct, cr, cb); // 左
        ct = DimenUtils.dip2px(15.0f);

        // VS 居中于两张车图之间
        cl = (secondLeft - cr) / 2 + cr - vsImage.getMeasuredWidth() / 2;
        cr = cl + vsImage.getMeasuredWidth();
        cb = ct + vsImage.getMeasuredHeight();
        vsImage.layout(cl, ct, cr, cb); // VS
    }

    /**
     * 初始化投票单元
     */
    private void bindVoteOption(View itemView, final ForumTopicModel.VoteOptions option, List<BisUserVote> votes, ImageView carImage, TextView carName, TextView carType, TextView carPrice) {
        // Both vote views contain the same child ids, so each lookup is scoped to the item view
        // that was passed in.
        final ImageView voteButton = (ImageView) itemView.findViewById(R.id.forum_rank_car_vote);
        final CircleProgressBar progressBar = (CircleProgressBar) itemView.findViewById(R.id.forum_rank_progress);
        final TextView progressText = (TextView) itemView.findViewById(R.id.forum_rank_progress_text);
        final TextView percentText = (TextView) itemView.findViewById(R.id.forum_rank_progress_percent);
        final TextView personText = (TextView) itemView.findViewById(R.id.forum_rank_progress_person);

        int progressCount = 0;

        // Results are shown to voters and to the poster. Everyone else sees only the vote button.
        if (isOwnTopic || hasUserVoted) {
            personText.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            percentText.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);
            voteButton.setVisibility(GONE);
            try {
                // An empty count is treated as "0". A non-numeric count leaves progressCount at 0.
                progressCount = Integer.valueOf(TextUtils.isEmpty(option.getUser_count()) ? "0" : option.getUser_count());
            } catch (Throwable ignored) {

            }
            personText.setText(String.format("%d人", progressCount));
            int percent = 0;
            int progress;
            if (totalVoteCount > 0) {
                // The float division is truncated toward zero. For example, 3 of 7 votes gives 42.
                percent = (int) (progressCount * 100 / (float) totalVoteCount);
            }
            // A 0% option still gets a progress of 1, so the bar never draws empty. The text still
            // shows 0.
            progress = percent == 0 ? 1 : percent;
            progressBar.setProgress(progress);
            progressBar.setProgressColor(getResources().getColor(R.color.clforum_button_normal_gray));
            progressText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
            percentText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
            personText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
            progressText.setText(String.format("%d", percent));
        } else {
            personText.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            percentText.setVisibility(GONE);
            progressText.setVisibility(GONE);
            voteButton.setVisibility(VISIBLE);
        }
        carName.setText(option.getName());
        carType.setText(option.getModel());

        // An empty price or a price of "0" shows the no-quote text. Any other value gets the unit
        // suffix.
        if (TextUtils.isEmpty(option.getPrice()) || TextUtils.equals(option.getPrice(), "0")) {
            carPrice.setText("暂无报价");
        } else {
            carPrice.setText(String.format("%s万", option.getPrice()));
        }

        voteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClicked(option);
            }
        });

        carImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String carId = option.getYc_car_id();
                if (courierClient != null) {
                    // The car id is appended to an app scheme URI. The link opens only when
                    // courierClient was found, even though SchemeUtils does the opening.
                    SchemeUtils.open(v.getContext(), "autopaiwz://clchexingku/car/style/" + carId);
                }
            }
        });
        // Recolours this option for each user vote. Gray is the default, and black is used when
        // the vote belongs to the local user and picks this option. A later vote in the list
        // overwrites the colour set by an earlier one. This runs even when the result views are
        // hidden.
        if (votes != null && !votes.isEmpty()) {
            for (BisUserVote vote : votes) {
                String uid = ForumConfig.getUserInfo(itemView.getContext()).getUid();
                if (!TextUtils.isEmpty(uid)) {
                    if (TextUtils.equals(uid, vote.getUid())) {
                        if (TextUtils.equals(option.getOid(), vote.getOid())) {
                            progressBar.setProgressColor(getResources().getColor(R.color.black));
                            progressText.setTextColor(getResources().getColor(R.color.black));
                            percentText.setTextColor(getResources().getColor(R.color.black));
                            personText.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            progressBar.setProgressColor(getResources().getColor(R.color.clforum_button_normal_gray));
                            progressText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                            percentText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                            personText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                        }
                    } else {
                        progressBar.setProgressColor(getResources().getColor(R.color.clforum_button_normal_gray));
                        progressText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                        percentText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                        personText.setTextColor(getResources().getColor(R.color.clforum_button_normal_gray));
                    }
                } else {
                    // With no local uid, the loop stops and the gray colours set earlier stay.
                    break;
                }
            }
        }
    }

    /**
     * Sends the single chosen option id to the listener. setOnOptionCheckListener must be called
     * before any vote button is tapped.
     */
    private void onOptionClicked(ForumTopicModel.VoteOptions optionId) {
        String oid = optionId.getOid();
        ArrayList<String> oids = new ArrayList<>();
        oids.add(oid);
        optionCheckListener.onOptionCheck(oids,topicModel);
    }

    public void setOnOptionCheckListener(ForumVoteView.OnOptionCheckListener optionCheckListener) {
        this.optionCheckListener = optionCheckListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so events are handled
        // only while the view is attached.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ActionEvent actionEvent) {
        // Only type 3007 events are handled. Their Bundle carries "vote", "user_vote",
        // "vote_options" and the "two" flag.
        if (actionEvent.type == 3007) {
            //更新投票
            Bundle data = actionEvent.data;
            ForumTopicModel.Vote vote = data.getParcelable("vote");
            // The event is accepted only when it matches this topic's vote by fid, tid and vid,
            // has vote type 1 and has "two" set. The vote, user votes and options are then all
            // replaced before the redraw.
            if (vote != null && topicModel != null && isSameVote(vote) && vote.getVote_type() == 1 && data.getBoolean("two")) {
                topicModel.setVote(vote);
                ArrayList<BisUserVote> userVotes = data.getParcelableArrayList("user_vote");
                topicModel.setUser_vote(userVotes);
                ArrayList<ForumTopicModel.VoteOptions> voteOptions = data.getParcelableArrayList("vote_options");
                topicModel.setVote_options(voteOptions);
                refreshView();
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so ids missing on both sides still match.
     */
    private boolean isSameVote(ForumTopicModel.Vote vote) {
        // Relies on topicModel already holding a vote; onEvent skips events that arrive before
        // setModel.
        return TextUtils.equals(vote.getFid(), topicModel.getVote().getFid())
                && TextUtils.equals(vote.getTid(), topicModel.getVote().getTid())
                && TextUtils.equals(vote.getVid(), topicModel.getVote().getVid());
    }

}

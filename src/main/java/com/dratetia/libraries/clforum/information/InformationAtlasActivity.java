/*
 * Displays a swipeable image gallery for one forum topic, identified by the "tid" extra that
 * start() puts on the intent. initData reads that id, binds the views and builds an
 * AtlasPresenter, then asks the presenter to load the topic. The presenter answers through the
 * IAtlasView callbacks below, which fill the title, counts and admire state and drive the
 * overlay's visibility and alpha. Taps on the bottom bar go to the presenter, and a reply is
 * passed back to it only when the reply-end broadcast arrives after the input was tapped. A single
 * ad banner is started, stopped and destroyed with the activity's lifecycle.
 */
package com.dratetia.libraries.clforum.information;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.information.mvp.model.AdmireModel;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyModel;
import com.dratetia.libraries.clforum.information.mvp.model.TopicDetailModel;
import com.dratetia.libraries.clforum.information.mvp.presenter.AtlasPresenter;
import com.dratetia.libraries.clforum.information.mvp.view.IAtlasView;
import com.dratetia.libraries.clforum.information.widget.Altas.ImageAtlasView;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.information.InformationModel;
import com.dratetia.libraries.clforum.social.share.ShareHelper;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.libraries.clforum.utils.TaskUtils;
import com.dratetia.libraries.clforum.widget.ad.AdBannerSingleView;
import com.dratetia.libraries.clforum.widget.ad.AdConstants;
import cn.branonex.qingmang.widget.dialog.LoadingDialog;
import com.dratetia.support.common.utils.EmptyUtils;

public class InformationAtlasActivity extends BaseActivity implements IAtlasView<AtlasPresenter> {

    /**
     * Passed to the presenter when the reply input is tapped; onActivityResult acts only on
     * results that carry request code 102.
     */
    private int requestCode = 101;
    private TextView countView;
    private ImageView closeIcon;
    private TextView titleView;
    private ImageAtlasView atlasView;

    private View sendView;
    private View commentIcon;
    private TextView sendInput;
    private TextView contentView;

    private ImageView zanIcon;
    private ImageView shareIcon;
    private TextView commentText;
    private String topicId;
    private AtlasPresenter presenter;
    /**
     * Set when the reply input is tapped and cleared once the reply-end broadcast has been
     * forwarded, so each tap forwards at most one reply to the presenter.
     */
    private boolean replyPending;
    private LoadingDialog loadingTips;
    private AdBannerSingleView adBanner;
    private ShareHelper shareHelper;
    /**
     * Guards refreshAd so the banner is given its ids and scale only once per activity instance.
     */
    private boolean adLoaded;

    /**
     * Opens the gallery for topic id tid; readIntent reads it back under the same "tid" key.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, InformationAtlasActivity.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_information_atlas;
    }

    @Override
    protected void initData() {
        // Order matters: readIntent must set topicId and findViews must create the presenter
        // before loadData calls presenter.loadTopic(topicId).
        readIntent();
        findViews();
        loadData();
    }

    private void readIntent() {
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("tid");
        }
    }

    @Override
    protected boolean registerActions(IntentFilter filter) {
        // Five actions are registered, but onBroadcastReceived reacts only to reply-end and
        // topic-removed; the other three pass through it without effect.
        filter.addAction("receiver_type_reply");
        filter.addAction("receiver_login_success");
        filter.addAction("action_send_reply_end");
        filter.addAction("action_topic_remove");
        filter.addAction("action_update_topic");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
            // Only a ReplyToMeModel payload counts as a finished reply; a parcel of any other
            // type, or none at all, is ignored.
            if (intent.getParcelableExtra("topics_model") instanceof ReplyToMeModel) {
                ReplyToMeModel model = intent.getParcelableExtra("topics_model");
                ForumTopicModel topicModel = intent.getParcelableExtra("reply_topic_model");
                if (model != null) {
                    // Reports the reply as a task using its topic and post ids; a non-empty tip
                    // from the callback is shown in the tip dialog.
                    TaskUtils.reportTask(this, model.getTid(), 2303, model.getPid(), new TaskUtils.TaskCallback() {
                        @Override
                        public void onResult(String tips) {
                            if (EmptyUtils.isNotEmpty(tips)) {
                                tipDialog.showTip(tips, R.drawable.ic_task_sign_tip);
                            }
                        }
                    });
                }
                // The task report happens for every matching broadcast, but the presenter is told
                // only when this screen started the reply, and the flag is reset so a second
                // broadcast is not forwarded again.
                if (replyPending) {
                    presenter.onReplySent(model, topicModel);
                    replyPending = false;
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "action_topic_remove")) {
            // The topic was removed, so the gallery closes.
            finish();
        }
    }

    private void loadData() {
        presenter.loadTopic(topicId);
        refreshAd();
    }

    /**
     * Configures and starts the banner the first time only; after that onStart and onPause restart
     * and stop it. Does nothing if the layout has no banner view.
     */
    public void refreshAd() {
        if (!adLoaded && adBanner != null) {
            adBanner.setIds(AdConstants.ATLAS_BANNER_IDS);
            adBanner.setScale(0.15625f);
            adBanner.start();
            adLoaded = true;
        }
    }

    private void findViews() {
        // Created first because loadData and every click handler call into the presenter.
        presenter = createPresenter();
        loadingTips = new LoadingDialog(this);
        // The loading dialog stays up until onTopicLoaded dismisses it or showResultTip or
        // onNetworkError switches it to a result.
        loadingTips.showLoading("正在加载中");

        countView = (TextView) findViewById(R.id.tvCount);
        closeIcon = (ImageView) findViewById(R.id.ivClose);

        titleView = (TextView) findViewById(R.id.tvAtlasTitle);
        atlasView = (ImageAtlasView) findViewById(R.id.altasView);

        sendView = findViewById(R.id.send_view);
        sendInput = (TextView) findViewById(R.id.send_input_et);
        commentIcon = findViewById(R.id.comment_icon_iv);
        zanIcon = (ImageView) findViewById(R.id.zan_icon_iv);
        shareIcon = (ImageView) findViewById(R.id.share_icon_iv);
        commentText = (TextView) findViewById(R.id.comment_text);

        contentView = (TextView) findViewById(R.id.tvContent);
        adBanner = (AdBannerSingleView) findViewById(R.id.adFirst);

        // Lets long body text scroll within the TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The activity itself handles all five taps in onClick.
        sendInput.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Arms replyPending before handing off, so the reply-end broadcast that follows is
        // forwarded to the presenter.
        if (id == R.id.send_input_et) {
            replyPending = true;
            presenter.reply(requestCode, v);
        } else if (id == R.id.comment_icon_iv) {
            presenter.openComments();
        } else if (id == R.id.zan_icon_iv) {
            presenter.admire(v);
        } else if (id == R.id.share_icon_iv) {
            share();
        } else {
            // Of the views registered in findViews, only the close icon reaches this branch, so it
            // closes the gallery.
            finish();
        }
    }

    private void share() {
        presenter.share();
    }

    /**
     * Each call builds a new presenter with fresh topic, reply and admire models; findViews calls
     * it once.
     */
    public AtlasPresenter createPresenter() {
        return new AtlasPresenter(this, this, new TopicDetailModel(),
                new ReplyModel(), new AdmireModel());
    }

    @Override
    public void onTopicLoaded(InformationModel.Data resp) {
        loadingTips.dismiss();
        // Header values are filled only when the topic is present; is_admire 1 selects
        // svg_ic_zan_s and any other value svg_ic_zan_v, the same pair setAdmireState uses.
        if (resp != null && resp.getTopic() != null) {
            if (resp.getTopic().getIs_admire() == 1) {
                zanIcon.setImageResource(R.drawable.svg_ic_zan_s);
            } else {
                zanIcon.setImageResource(R.drawable.svg_ic_zan_v);
            }
            commentText.setText(NumberFormatUtils.format(resp.getTopic().getPosts()));
            titleView.setText(resp.getTopic().getTitle());
        }
        // The gallery is bound even when resp or its topic is null, leaving the widget to deal
        // with an empty response.
        atlasView.bind(presenter, resp);
    }

    @Override
    public void onTopicLoadFailed() {
    }

    @Override
    public void showResultTip(String content, boolean showAgain) {
        loadingTips.showResult(content, showAgain);
    }

    @Override
    public void onNetworkError() {
        loadingTips.showNetworkError();
    }

    @Override
    public void setCount(String tips) {
        countView.setText(tips);

    }

    @Override
    public void setAdmireEnabled(boolean enable) {
        zanIcon.setEnabled(enable);
    }

    @Override
    public void setAdmireState(int resId) {
        // 0 means not admired; any other value, such as a 1 passed back through onActivityResult,
        // shows the admired icon.
        if (resId == 0) {
            zanIcon.setImageResource(R.drawable.svg_ic_zan_v);
        } else {
            zanIcon.setImageResource(R.drawable.svg_ic_zan_s);
        }
    }

    @Override
    public void setPanelAlpha(float value) {
        // The same alpha goes to all five overlay views so they fade together.
        sendView.setAlpha(value);
        closeIcon.setAlpha(value);
        countView.setAlpha(value);
        contentView.setAlpha(value);
        titleView.setAlpha(value);

        // The banner is animated only when its clforum_ad tag holds Boolean true; a missing tag or
        // false leaves it alone.
        if (adBanner != null && adBanner.getTag(R.id.clforum_ad) != null && ((Boolean) adBanner.getTag(R.id.clforum_ad))) {
            com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimator.animate(adBanner);
        }
    }

    @Override
    public void togglePanel() {
        // Skips the animation when title, body and count are all empty, so a gallery with no text
        // keeps its overlay as it is.
        if (!TextUtils.isEmpty(titleView.getText()) || !TextUtils.isEmpty(contentView.getText()) || !TextUtils.isEmpty(countView.getText())) {
            com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimator.animate(sendView);
            com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimator.animate(closeIcon);
            com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimator.animate(countView);
            com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimator.animate(contentView);
            com.dratetia.libraries.clforum.information.widget.Altas.AtlasAnimator.animate(titleView);
        }
    }

    @Override
    public void shareTopic(InformationModel.Data response) {
        if (response != null && response.getTopic() != null) {
            InformationModel.Topic mInformation = response.getTopic();

            // One ShareHelper is created lazily and reused; each share call replaces its content
            // and listener, and onDestroy releases it.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            String shareImg = null;
            // The first image's URL becomes the share image; a missing or empty list, or a null
            // first entry or URL, leaves it null, so a topic with no images is shared with only
            // its id and title.
            if (mInformation == null || mInformation.getImg() == null || mInformation.getImg().isEmpty() || mInformation.getImg().get(0) == null ||
                    mInformation.getImg().get(0).getUrl() == null) {
                shareImg = null;
            } else {
                shareImg = mInformation.getImg().get(0).getUrl();
            }

            shareHelper.setContent(new com.dratetia.libraries.clforum.social.share.content.TopicShareContent(shareImg, mInformation.getTid(),
                    mInformation.getTitle()));

            shareHelper.setListener(new com.dratetia.libraries.clforum.social.share.ShareController.Listener() {
                @Override
                public void onSuccess(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    // TYPE_CHEYOU gets a tip with an icon on success and no loading, failure or
                    // cancel feedback; every other type shows loading, success, failure and cancel
                    // through tipDialog.
                    if (type == com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        tipDialog.showTip("分享成功", R.drawable.clforum_widget_tips_dialog_success_icon);
                    } else {
                        tipDialog.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type != com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        // Posted with runOnUiThread, so the dialog is touched on the UI thread
                        // whichever thread reports the failure.
                        InformationAtlasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.showFailure("分享失败");
                            }
                        });
                    }
                }

                @Override
                public void onStart(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type != com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        tipDialog.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type != com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        tipDialog.cancel();
                    }
                }
            });
            shareHelper.show();
        }
    }

    @Override
    public void shareImage(InformationModel.Data response, int position) {
        if (response != null && response.getTopic() != null) {
            InformationModel.Topic mInformation = response.getTopic();

            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            // Precondition: the topic's image list is non-null and position is a valid index into
            // it; the image at that index, not the first one, is shared.
            shareHelper.setContent(new com.dratetia.libraries.clforum.social.share.content.ImageShareContent(mInformation.getImg().get(position).getUrl(),
                    mInformation.getTid(), mInformation.getTitle()));

            // Same feedback rules per share type as the topic share listener.
            shareHelper.setListener(new com.dratetia.libraries.clforum.social.share.ShareController.Listener() {
                @Override
                public void onSuccess(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type == com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        tipDialog.showTip("分享成功", R.drawable.clforum_widget_tips_dialog_success_icon);
                    } else {
                        tipDialog.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type != com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        InformationAtlasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.showFailure("分享失败");
                            }
                        });
                    }
                }

                @Override
                public void onStart(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type != com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        tipDialog.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(com.dratetia.libraries.clforum.social.share.ShareType type) {
                    if (type != com.dratetia.libraries.clforum.social.share.ShareType.TYPE_CHEYOU) {
                        tipDialog.cancel();
                    }
                }
            });
            shareHelper.show();
        }
    }

    /**
     * 设置正文内容
     */
    @Override
    public void setContent(String content) {
        contentView.setText(content);
    }

    @Override
    public void setAtlasTitle(String content) {
        titleView.setText(content);
    }

    @Override
    public void setPanelVisible(boolean isUpOrDown, int changtype) {
        // true shows body, send bar and title; false makes them INVISIBLE, so they keep their
        // layout space.
        contentView.setVisibility(isUpOrDown ? View.VISIBLE : View.INVISIBLE);
        sendView.setVisibility(isUpOrDown ? View.VISIBLE : View.INVISIBLE);
        titleView.setVisibility(isUpOrDown ? View.VISIBLE : View.INVISIBLE);
        // changtype 0 shows the banner and tags it true under clforum_flkey; any other value
        // removes it from layout with GONE and tags it false.
        if (changtype == 0) {
            adBanner.setTag(R.id.clforum_flkey, true);
            adBanner.setVisibility(View.VISIBLE);
        } else {
            adBanner.setTag(R.id.clforum_flkey, false);
            adBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCommentCount(String comment_num) {
        commentText.setText(comment_num);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both need releasing here: the share helper may have been created by a share, and the
        // banner is started in onStart.
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (adBanner != null) {
            adBanner.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 102 is applied; it copies back comment_num
        // and comment_admire, with the admire value defaulting to 0 (not admired) when absent.
        if (resultCode == RESULT_OK && requestCode == 102) {
            if (getIntent() != null) {
                String comment_num = data.getStringExtra("comment_num");
                int is_admire = data.getIntExtra("comment_admire", 0);
                setAdmireState(is_admire);
                commentText.setText(comment_num);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adBanner != null) {
            // Starts the banner each time the activity becomes visible; onPause stops it.
            adBanner.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.stop();
        }
    }
}

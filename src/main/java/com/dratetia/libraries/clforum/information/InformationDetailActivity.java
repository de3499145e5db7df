/*
 * Displays an information item together with its forum topic in one RecyclerView. The item id
 * comes from the intent or is looked up from a topic id, and the content is loaded through
 * InfoContentLoader; for displayable types either outcome then starts reloadTopic and
 * loadRelevant. The first successful topic load sets topicModel and requests the first reply page,
 * so every reply request depends on that order. Adapter positions are computed from the sizes of
 * the ListData sections (header, topic detail, related entries, reply-section marker), and reply
 * pages are appended after them. The rest handles topic and reply admires, posting replies through
 * SendTopicDialogActivity and broadcasts, moderation, sharing and video playback.
 */
package com.dratetia.libraries.clforum.information;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.SendTopicDialogActivity;
import com.dratetia.libraries.clforum.ad.NewsAdBinder;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ReplyCountEvent;
import com.dratetia.libraries.clforum.information.adapter.ReplyMultiTypeAdapter;
import com.dratetia.libraries.clforum.information.binder.AdmireItemBinder;
import com.dratetia.libraries.clforum.information.binder.MoreCarsBinder;
import com.dratetia.libraries.clforum.information.binder.RelevantTitleBinder;
import com.dratetia.libraries.clforum.information.binder.RelevantTopicBinder;
import com.dratetia.libraries.clforum.information.binder.ReplyItemBinder;
import com.dratetia.libraries.clforum.information.binder.ReplyNoticeBinder;
import com.dratetia.libraries.clforum.information.binder.ReplySectionBinder;
import com.dratetia.libraries.clforum.information.binder.TopicHeaderBinder;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ReplyListResponse;
import com.dratetia.libraries.clforum.model.TopicVideo;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.AdmireResultModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.info.InfoContentItem;
import com.dratetia.libraries.clforum.model.info.InfoDetailResponse;
import com.dratetia.libraries.clforum.model.info.InfoIdResponse;
import com.dratetia.libraries.clforum.model.info.InfoModel;
import com.dratetia.libraries.clforum.model.info.MoreCarsItem;
import com.dratetia.libraries.clforum.model.info.RelevantHeaderItem;
import com.dratetia.libraries.clforum.model.info.RelevantResponse;
import com.dratetia.libraries.clforum.model.info.ReplySectionItem;
import com.dratetia.libraries.clforum.model.news.NewsAdItem;
import com.dratetia.libraries.clforum.model.topic.TopicDetailResponse;
import com.dratetia.libraries.clforum.share.core.ShareChannel;
import com.dratetia.libraries.clforum.share.core.ShareHelper;
import com.dratetia.libraries.clforum.share.core.ShareManager;
import com.dratetia.libraries.clforum.share.core.model.InformationShareData;
import com.dratetia.libraries.clforum.stats.PostStatsHelper;
import com.dratetia.libraries.clforum.stats.ReplyStatsHelper;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.InfoContentLoader;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.ManageDialogs;
import com.dratetia.libraries.clforum.utils.ManagerUtils;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.libraries.clforum.utils.TaskHelper;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.utils.TopicReportHelper;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clforum.utils.prefs.ReplySortPrefs;
import com.dratetia.libraries.clforum.widget.LoadingDataTipsView;
import com.dratetia.libraries.clforum.widget.dialog.ActionSheetDialog;
import com.dratetia.libraries.clforum.widget.dialog.PageJumpDialog;
import com.dratetia.libraries.clforum.widget.video.ClVideoPlayerView;
import com.dratetia.libraries.clforum.widget.video.helper.AgentListener;
import com.dratetia.libraries.clforum.widget.video.helper.VideoScreenHelper;
import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.libraries.clui.list.ListData;
import com.dratetia.libraries.clui.recycler.footer.LoadMoreFooter;
import com.dratetia.libraries.clui.recyclerview.loadmore.binder.FooterBinder;
import com.dratetia.libraries.clui.recyclerview.loadmore.model.FooterItem;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.common.utils.EmptyUtils;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.branonex.qingmang.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InformationDetailActivity extends BaseActivity {


    public static int TYPE_ALL_REPLIES = 1;

    /**
     * Request code for ForumShowPhotoActivity; its result replaces the images of selectedReply in
     * onActivityResult. Public static and non-final, so other code can read or reassign it.
     */
    public static int REQUEST_SHOW_PHOTO = 2;
    /**
     * Both ids come from the launch intent; infoId is overwritten by loadInfoIdFromTid when the
     * screen was opened with only a topic id.
     */
    private String infoTid;
    private String infoId;
    /**
     * Start position for the video player, 0 when the extra is absent; showInfo uses it once when
     * it starts playback.
     */
    private int videoTime;

    private String oid;
    /**
     * Reply pid that scrollToTarget brings into view once replies are shown; null unless the
     * screen was started with startWithOid.
     */
    private String targetPid;

    private ImageView shareIconView;

    private RecyclerView replyListView;

    private View commentIconView, lockLayout, sendView;

    private ImageView zanIconView;

    private TextView commentCountText, sendInputView;

    private LinearLayoutManager replyLayoutManager;

    /**
     * Set by the first successful reloadTopic and replaced by showDetail afterwards; loadReplies
     * and the admire handlers do nothing while it is null.
     */
    private ForumTopicModel topicModel;

    /**
     * Loaded information item; the share button and reloadTopic both wait for it to be non-null.
     */
    private InfoModel infoModel;

    /**
     * Latest topic detail; openSendDialog, unbanUser, onManageClick and the admire callbacks read
     * its topic, forum and admire users.
     */
    private TopicDetailResponse.TopicDetail detailModel;

    private ClVideoPlayerView videoPlayer;

    private ReplyMultiTypeAdapter replyAdapter;

    private ReplyItemBinder replyItemBinder;

    private AdmireItemBinder admireItemBinder;

    /**
     * Adapter sections in display order: infoItems holds the single header at index 0, topicItems
     * the detail entry at index 1, then relatedItems and tailItems (one ReplySectionItem);
     * replyItems stays empty because reply pages go straight into the adapter. The sum of their
     * sizes is the first position after the sections, where reply pages start, so code that
     * inserts into the adapter outside these lists must keep their sizes in step.
     */
    private ListData infoItems, topicItems, replyItems, relatedItems, tailItems;

    private TopicHeaderBinder headerBinder;

    private LoadMoreFooter loadMoreView;

    private FooterBinder footerBinder;

    private ActionSheetDialog actionDialog;

    private TopicReportHelper actionHelper;

    private InfoContentLoader infoHelper;

    private PageJumpDialog pageJumpDialog;

    /**
     * Cars after the first one returned by loadRelevant; they stay out of the list until the
     * more-cars row is clicked.
     */
    private List<RelevantResponse.RelevantData.RelevantCar> relevantCars;

    /**
     * Related topics in response order; a topic's index gives the position label of its analytics
     * events.
     */
    private List<RelevantResponse.RelevantData.RelevantTopic> relatedTopics;

    /**
     * The single shared more-cars row; its click flag is set once the hidden cars have been
     * revealed.
     */
    private MoreCarsItem moreCarsItem;

    /**
     * Replies posted from this screen, added by the send-finished broadcast; they are taken out of
     * the adapter before a LOAD_MODE_NEXT page is appended. Created lazily, so null until the
     * first post.
     */
    private List<ReplyToMeModel> sentReplies;

    /**
     * Reply the user last acted on (reply, admire, image, adoption); the login broadcast, the
     * photo result and adoptAnswer all read it, so it must be set before those paths start.
     */
    private ReplyToMeModel selectedReply;

    /**
     * 1-based reply page. Reset to 1 by loads that restart the list, set by the page-jump dialog,
     * and advanced by one when a response holds at least 17 replies.
     */
    private int currentPage;

    /**
     * Paging cursor copied from the response's pos field; while it is null the request starts from
     * the offset, and a null cursor together with sortMode 0 selects getLatestReplies.
     */
    private String pagingCursor;

    private String filterKey;

    /**
     * Reply order, 0 or 1, restored from and saved to ReplySortPrefs. With 0 the first page goes
     * to getLatestReplies and a newly posted reply is placed through addToTop; otherwise the reply
     * is inserted after the sections.
     */
    private int sortMode;

    /**
     * True when the send dialog was opened without a pid; the login-success broadcast uses it to
     * reopen the same kind of dialog.
     */
    private boolean replyToLandlord;

    /**
     * Toggled between 1 and 2 by the menu; loadReplies maps 1 to the post/byctime path and 2 to
     * post/bylz, and getFloorText and the reply binder receive it as their mode.
     */
    private int onlyLzMode = 1;

    private ShareManager shareManager;

    private ForumService apiService;

    /**
     * Client name and app client are read once at construction; the same name check starts the tip
     * service in initData and stops it in onDestroy.
     */
    private String channel = CourierManager.getInstance().getClientName();
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private Handler uiHandler = new Handler();

    /**
     * Request code for SendTopicDialogActivity; the returned draft text is put back into the input
     * field.
     */
    private int REQUEST_SEND_TOPIC = 101;

    /**
     * 加载模式定义
     */
    private final int LOAD_MODE_REFRESH = 3;
    /**
     * loadReplies also receives unnamed modes: 1 for the first page after the topic loads, 2 after
     * the onlyLzMode toggle and 6 after a page jump. Modes 1, 2, 3 and 5 restart at page 1, mode 6
     * starts at an offset, and LOAD_MODE_NEXT continues from currentPage and the cursor.
     */
    private final int LOAD_MODE_NEXT = 4;
    private final int LOAD_MODE_SORT = 5;

    /**
     * Replies requested per page, also for the page count and jump offsets.
     */
    private final int PAGE_SIZE = 20;

    /**
     * 回复状态定义
     */

    private int replyState = 0;
    /**
     * onAdmireClick sets replyState to this before its login check, so a later login-success
     * broadcast repeats admireReply for selectedReply.
     */
    private final int REPLY_STATE_ADMIRE = 4;
    /**
     * Full-screen loading and error view; shown while the first content and reply loads run and
     * hidden by their callbacks.
     */
    private LoadingDataTipsView emptyTipsView;

    /**
     * Puts both ids into the intent; a null context makes this a no-op. At least one id must be
     * non-null or getLayoutId finishes the screen.
     */
    public static void start(Context context, String infoId, String infoTid) {
        if (context != null) {
            Intent intent = new Intent(context, InformationDetailActivity.class);
            intent.putExtra("info_id", infoId);
            intent.putExtra("info_tid", infoTid);

            context.startActivity(intent);
        }
    }

    /**
     * Same as start, plus video_time, the position at which showInfo starts the video.
     */
    public static void startWithVideoTime(Context context, String infoId, String infoTid, int videoTime) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra("info_id", infoId);
        intent.putExtra("info_tid", infoTid);
        intent.putExtra("video_time", videoTime);

        context.startActivity(intent);
    }

    /**
     * Also passes oid and pid; pid becomes targetPid, the reply that scrollToTarget brings into
     * view after the first reply page arrives.
     */
    public static void startWithOid(Context context, String infoId, String infoTid, String oid, String pid) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra("info_id", infoId);
        intent.putExtra("info_tid", infoTid);
        intent.putExtra("pid", pid);
        intent.putExtra("oid", oid);

        context.startActivity(intent);
    }

    /**
     * Reads every launch extra into the fields that initData and loadData use. With neither id,
     * finish() is requested but the layout id is still returned, and loadData then finds nothing
     * to request.
     */
    @Override
    public int getLayoutId() {
        infoId = getIntent().getStringExtra("info_id");
        infoTid = getIntent().getStringExtra("info_tid");
        videoTime = getIntent().getIntExtra("video_time", 0);
        oid = getIntent().getStringExtra("oid");
        targetPid = getIntent().getStringExtra("pid");

        if (infoId == null && infoTid == null) {
            finish();
        }

        return R.layout.clforum_activity_information_detail;
    }

    /**
     * Builds all views and helpers first and calls loadData last, since the network callbacks use
     * the adapter, dialogs and views created here.
     */
    @Override
    public void initData() {
        sendView = findViewById(R.id.send_view);

        infoItems = new ListData();
        topicItems = new ListData();
        relatedItems = new ListData();
        replyItems = new ListData();
        tailItems = new ListData();

        relevantCars = new ArrayList<>();
        moreCarsItem = new MoreCarsItem();

        relatedTopics = new ArrayList<>();

        postStatsHelper = new PostStatsHelper(this);
        replyStatsHelper = new ReplyStatsHelper(this);
        if (courierClient != null) {
            // The tip service is started only when the app name is "Dratetia".
            if (TextUtils.equals(channel, "Dratetia")) {
                courierClient.startTipService(this);
            }

        }
        initToolbar();

        initPageJump();

        // Creates replyAdapter and its binders; the setListener and setFooterView calls further
        // down depend on this having run.
        initAdapter();

        actionHelper = new TopicReportHelper(this);

        apiService = ServiceLocator.get(ForumService.class);

        tipDialog = new TipsDialog(this);
        shareManager = new ShareManager(this);
        // The TYPE_CHEYOU channel shows only a tip on success and skips the loading, failure and
        // cancel dialogs; any other channel drives the loading dialog through to success or
        // failure.
        shareManager.setShareListener(new ShareHelper.ShareListener() {
            @Override
            public void onSuccess(ShareChannel type) {
                if (type == ShareChannel.TYPE_CHEYOU) {
                    tipDialog.showTip("分享成功", R.drawable.clforum_widget_tips_dialog_success_icon);
                } else {
                    tipDialog.showSuccess("分享成功");
                }

                // A successful share reports task 2304 with the topic tid, or null when the topic
                // has not loaded yet; any returned tip text is shown in the dialog.
                TaskHelper.reportTask(InformationDetailActivity.this, topicModel != null ? topicModel.getTid() : null, 2304, null, new TaskHelper.TaskCallback() {
                    @Override
                    public void onTaskTip(String s) {
                        tipDialog.showTip(s , R.drawable.ic_task_sign_tip);
                    }
                });
            }

            @Override
            public void onFailure(ShareChannel type) {
                if (type != ShareChannel.TYPE_CHEYOU) {
                    tipDialog.showFailure("分享失败");
                }
            }

            @Override
            public void onCancel(ShareChannel type) {
                if (type != ShareChannel.TYPE_CHEYOU) {
                    tipDialog.cancel();
                }
            }

            @Override
            public void onStart(ShareChannel type) {
                if (type != ShareChannel.TYPE_CHEYOU) {
                    tipDialog.showLoading("准备分享..");
                }
            }
        });

        videoPlayer = (ClVideoPlayerView) findViewById(R.id.main_video_player);
        int width = DeviceInfo.getScreenWidth(this);
        FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        videoLp.width = width;
        // 16:9 height from the screen width, e.g. 1080 px wide gives 1080 / 16 * 9 = 607.5, cut to
        // 607. The player stays hidden until showInfo finds a video URL.
        videoLp.height = (int) ((width / 16F) * 9F);
        videoPlayer.setLayoutParams(videoLp);
        videoPlayer.setVisibility(View.GONE);
        // Full-screen and orientation requests from the player are passed to VideoScreenHelper
        // with this activity.
        videoPlayer.setAgentListener(new AgentListener() {
            @Override
            public void onFullScreenToggle() {
                VideoScreenHelper.toggleFullScreen(videoPlayer);
            }

            @Override
            public void onLandscape() {
                VideoScreenHelper.setLandscape(InformationDetailActivity.this);
            }

            @Override
            public void onPortrait() {
                VideoScreenHelper.setPortrait(InformationDetailActivity.this);
            }
        });

        shareIconView = (ImageView) findViewById(R.id.share_icon_iv);
        shareIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the information item has loaded do nothing.
                if (infoModel != null) {
                    Analytics.onEvent(v.getContext(), "101_article", "点击分享");

                    shareManager.setShareData(new InformationShareData(infoModel));
                    shareManager.show();
                }
            }
        });


        replyListView = (RecyclerView) findViewById(R.id.information_reply_listview);
        emptyTipsView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
        emptyTipsView.hideAll();

        lockLayout = findViewById(R.id.lock_layout);
        commentIconView = findViewById(R.id.comment_icon_iv);

        commentCountText = (TextView) findViewById(R.id.comment_text);
        zanIconView = (ImageView) findViewById(R.id.zan_icon_iv);

        commentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to adapter position 2, the first entry after the header and topic detail.
                // When the last entry is already visible and position 2 or earlier is also on
                // screen, the whole list fits, so a toast is shown instead of scrolling;
                // stopScroll ends any running fling before the jump.
                LinearLayoutManager layoutManager = (LinearLayoutManager) replyListView.getLayoutManager();
                if (layoutManager.findLastVisibleItemPosition() == replyAdapter.getCount() - 1) {
                    if (layoutManager.findFirstVisibleItemPosition() <= 2) {
                        ToastUtils.show(InformationDetailActivity.this, "已成功达到沙发楼层");
                    } else {
                        replyListView.stopScroll();
                        replyLayoutManager.scrollToPositionWithOffset(2, 0);
                    }

                } else {
                    replyListView.stopScroll();
                    replyLayoutManager.scrollToPositionWithOffset(2, 0);
                }
            }
        });


        zanIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Analytics.onEvent(v.getContext(), "101_article", "点赞次数");
                // The admire toggle runs only after LoginChecker reports a logged-in user.
                LoginChecker.checkLogin(InformationDetailActivity.this, true, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        onZanClick(v);
                    }
                });
            }
        });
        initSendInput();

        // Footer that asks for the next page with LOAD_MODE_NEXT when the user reaches it.
        loadMoreView = new LoadMoreFooter(this, R.drawable.clforum_selector_list_item_white_gray, replyListView);
        loadMoreView.setBackgroundColor(Color.WHITE);
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void onMore() {
                loadReplies(onlyLzMode, LOAD_MODE_NEXT);
            }
        });

        if (replyItemBinder != null) {
            replyItemBinder.setListener(replyItemListener);
        }

        footerBinder.setFooterView(loadMoreView);

        // The adapter is attached only after every binder has its listener and footer view.
        replyLayoutManager = new LinearLayoutManager(this);
        replyListView.setLayoutManager(replyLayoutManager);
        replyListView.setAdapter(replyAdapter);

        tipDialog.setOnFinishListener(new TipsDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                // Closing a tip shown with true closes this screen: the load errors leave this way.
                if (!isActivityDead()) {
                    finish();
                }
            }
        });
        // The loading view stays up until the header or reply callbacks hide it.
        emptyTipsView.showLoading();

        loadData();
    }

    /**
     * Flips is_admire locally before the request and lets admireTopic or cancelAdmireTopic restore
     * it on failure. The scale-fade animation is cleared when it ends so the icon returns to its
     * normal state. Nothing happens until a topic has loaded.
     */
    private void onZanClick(View v) {
        Analytics.onEvent(this, "101_cln_detail", "点赞");
        if (topicModel != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.clforum_forum_zan_scale_fade_anim);
            final View targetView = v;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (targetView.getAnimation() != null) {

                        targetView.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);

            // The request follows the state before the flip: an admired topic is un-admired, any
            // other is admired.
            if (topicModel.getIs_admire() == 1) {
                topicModel.setIs_admire(0);
                cancelAdmireTopic();
            } else {
                topicModel.setIs_admire(1);
                admireTopic();
            }
        }
    }

    /**
     * A selected page sets currentPage, removes every adapter entry after the tracked sections
     * (the reply pages appended earlier), then loads with mode 6, which turns the page into an
     * offset.
     */
    private void initPageJump() {
        pageJumpDialog = new PageJumpDialog(this);
        pageJumpDialog.setOnPageSelectedListener(new PageJumpDialog.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                currentPage = page;
                replyAdapter.removeFrom(infoItems.size() + topicItems.size() + relatedItems.size() + replyItems.size() + tailItems.size());
                loadReplies(onlyLzMode, 6);
            }
        });
    }

    /**
     * Restores sortMode from preferences and shows the matching title and icon before any reply
     * request, so the first load already uses the saved order.
     */
    protected void initToolbar() {
        sortMode = ReplySortPrefs.getSortMode(this);
        getToolbar().inflateMenu(R.menu.clforum_topic_menu);

        MenuItem sortMenuItem = getToolbar().getMenu().findItem(R.id.sub_menu_sort);
        if (sortMode == 1) {
            sortMenuItem.setTitle("按楼层排");
            sortMenuItem.setIcon(R.drawable.clforum_single_toolbar_sort_l);
        } else if (sortMode == 0) {
            sortMenuItem.setTitle("按最新排");
            sortMenuItem.setIcon(R.drawable.clforum_single_toolbar_sort_n);
        }

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sort toggles sortMode, reloads with LOAD_MODE_SORT (old replies are removed only when
        // the new page arrives) and saves the choice. The onlyLzMode toggle clears the reply pages
        // at once and reloads from page 1 with mode 2. Returning false leaves the event
        // unconsumed.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.sub_menu_sort) {
                    if (sortMode == 0) {
                        sortMode = 1;
                        item.setTitle("按楼层排");
                        item.setIcon(R.drawable.clforum_single_toolbar_sort_l);
                        loadReplies(onlyLzMode, LOAD_MODE_SORT);
                    } else {
                        sortMode = 0;
                        item.setTitle("按最新排");
                        item.setIcon(R.drawable.clforum_single_toolbar_sort_n);
                        loadReplies(onlyLzMode, LOAD_MODE_SORT);
                    }

                    ReplySortPrefs.saveSortMode(InformationDetailActivity.this, sortMode);
                } else if (item.getItemId() == R.id.sub_menu_only_lz) {
                    // The title set in each branch is read back by loadReplies in mode 2: the one
                    // set when switching to mode 2 makes it show a tip, the other the loading
                    // view.
                    if (onlyLzMode == 1) {
                        item.setIcon(R.drawable.clforum_single_toolbar_lz_v);
                        item.setTitle("查看全部");
                        onlyLzMode = 2;
                    } else {
                        item.setIcon(R.drawable.clforum_single_toolbar_lz);
                        item.setTitle("只看楼主");
                        onlyLzMode = 1;
                    }

                    currentPage = 1;

                    replyAdapter.removeFrom(infoItems.size() + topicItems.size() + relatedItems.size() + replyItems.size() + tailItems.size());
                    loadReplies(onlyLzMode, 2);
                } else if (item.getItemId() == R.id.sub_menu_jump_page) {
                    pageJumpDialog.show();
                } else if (item.getItemId() == R.id.sub_menu_report) {
                    LoginChecker.checkLogin(InformationDetailActivity.this, true, new LoginChecker.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            reportTopic();
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Reports the topic through TopicReportHelper; the type argument is 7 when the topic carries
     * at least one short video and -1 otherwise.
     */
    private void reportTopic() {
        if (topicModel != null) {
            int type = -1;
            List<TopicVideo> videos = topicModel.getShort_video();
            if (videos != null && !videos.isEmpty())
                type = 7;
            actionHelper.report(null, topicModel.getTid(), null, type);
        }
    }

    /**
     * An info id is loaded directly; with only a topic id, the info id is looked up first. With
     * neither, nothing is requested.
     */
    private void loadData() {
        if (infoId != null) {
            loadInfoById();
        } else if (infoTid != null) {
            loadInfoIdFromTid(infoTid);
        }
    }

    /**
     * Builds the related block in one list and inserts it right after the header and topic detail.
     * Example: 3 cars and 2 topics give header, car 1, the more-cars row, topic 1, topic 2, with
     * cars 2 and 3 held in relevantCars. A header is added only when some car or topic exists; a
     * failed request leaves the list unchanged.
     */
    private void loadRelevant(String infoId) {
        apiService.getRelevant(infoId).enqueue(new Callback<RelevantResponse>() {
            @Override
            public void onResponse(Call<RelevantResponse> call, Response<RelevantResponse> response) {
                RelevantResponse model = response.body();

                if (model != null && model.getCode() == 1 && model.getData() != null) {
                    ListData newItems = new ListData();
                    RelevantResponse.RelevantData relevantModel = model.getData();

                    if (EmptyUtils.isNotEmpty(relevantModel.getRelevant_car()) || EmptyUtils.isNotEmpty(relevantModel.getRelevant_topic())) {
                        RelevantHeaderItem related = new RelevantHeaderItem();
                        newItems.add(related);
                    }

                    if (EmptyUtils.isNotEmpty(relevantModel.getRelevant_car())) {
                        newItems.add(relevantModel.getRelevant_car().get(0));
                        if (relevantModel.getRelevant_car().size() > 1) {
                            newItems.add(moreCarsItem);
                            relevantCars.addAll(relevantModel.getRelevant_car());
                            relevantCars.remove(0);
                        }
                    }
                    if (EmptyUtils.isNotEmpty(relevantModel.getRelevant_topic())) {
                        newItems.addAll(relevantModel.getRelevant_topic());
                        relatedTopics.addAll(relevantModel.getRelevant_topic());
                        for (int i = 0; i < relatedTopics.size(); i++) {
                            // One exposure event per related topic, labelled by position: "01" for
                            // the first, "02" for the second and so on.
                            Analytics.onEvent(InformationDetailActivity.this, "201_cln_refershow", "0" + (i + 1));
                        }
                    }

                    // relatedItems is replaced before insertion so the section sizes used for
                    // later positions include this block.
                    relatedItems.clear();
                    relatedItems.addAll(newItems);

                    replyAdapter.addItems(relatedItems, infoItems.size() + topicItems.size());
                }
            }

            @Override
            public void onFailure(Call<RelevantResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Registers one binder per item class. The adapter subclass checks a ReplyToMeModel's pid
     * before the default class lookup, so ad entries can share the reply model type and still
     * reach NewsAdBinder.
     */
    private void initAdapter() {
        replyAdapter = new ReplyMultiTypeAdapter() {
            @Override
            public Class onFlattenClass(Object item) {
                if (item instanceof ReplyToMeModel) {
                    ReplyToMeModel replyToMeModel = (ReplyToMeModel) item;
                    replyToMeModel.getType();
                    String pid = replyToMeModel.getPid();
                    // pid 为 "-2" 的条目是广告位
                    if (TextUtils.equals(pid, "-2")) {
                        return NewsAdItem.class;
                    }
                }
                return super.onFlattenClass(item);
            }
        };
        replyItemBinder = new ReplyItemBinder(this);
        admireItemBinder = new AdmireItemBinder();
        headerBinder = new TopicHeaderBinder(this);
        footerBinder = new FooterBinder();

        replyAdapter.register(ReplyToMeModel.class, replyItemBinder);
        replyAdapter.register(InfoContentItem.class, headerBinder);
        replyAdapter.register(FooterItem.class, footerBinder);
        replyAdapter.register(TopicDetailResponse.TopicDetail.class, admireItemBinder);

        // Expands the hidden cars at the header and detail positions plus 2, i.e. after the
        // related header and the first car; with one header and one detail entry they start at
        // index 4. relatedItems grows by the same items to keep later section sums right, and the
        // more-cars row is marked clicked and redrawn. Nothing happens when there are no extra
        // cars.
        replyAdapter.register(MoreCarsItem.class, new MoreCarsBinder(new MoreCarsBinder.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                if (!relevantCars.isEmpty()) {
                    ListData newItems = new ListData();
                    newItems.addAll(relevantCars);

                    replyAdapter.addItems(newItems, infoItems.size() + topicItems.size() + 2);
                    relatedItems.addAll(newItems);

                    moreCarsItem.setClickPerform(true);
                    replyAdapter.refreshItem(moreCarsItem);
                }
            }
        }));
        replyAdapter.register(RelevantHeaderItem.class, new ReplyNoticeBinder());
        replyAdapter.register(RelevantResponse.RelevantData.RelevantCar.class, new RelevantTitleBinder());
        replyAdapter.register(RelevantResponse.RelevantData.RelevantTopic.class, new RelevantTopicBinder(new RelevantTopicBinder.OnTopicClickListener() {
            @Override
            public void onTopicClick(RelevantResponse.RelevantData.RelevantTopic topics) {
                if (relatedTopics != null && !relatedTopics.isEmpty()) {
                    for (int i = 0; i < relatedTopics.size(); i++) {
                        if (TextUtils.equals(relatedTopics.get(i).getTid(), topics.getTid())) {
                            Analytics.onEvent(InformationDetailActivity.this, "201_cln_referclick", "0" + (i + 1));
                        }
                    }
                }
            }
        }));
        replyAdapter.register(ReplySectionItem.class, new ReplySectionBinder());
        replyAdapter.register(NewsAdItem.class, new NewsAdBinder());
    }

    /**
     * Actions this screen subscribes to; onBroadcastReceived handles them.
     */
    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    /**
     * Login success resumes the action that needed login, chosen by replyState. A finished reply
     * for this topic updates the counters, is recorded in sentReplies and placed in the list; a
     * removed topic closes the screen, and an updated topic is reloaded.
     */
    @Override
    protected void onBroadcastReceived(Intent intent) {
        if (intent.getAction() == "receiver_login_success") {
            if (replyState == REPLY_STATE_ADMIRE) {
                if (selectedReply != null) {
                    admireReply(selectedReply.getPid(), selectedReply.getTid());
                }
            } else if (replyState == 5) {
                if (replyToLandlord) {
                    openSendDialog(null, "回复楼主", 0);
                } else if (selectedReply != null) {
                    openSendDialog(selectedReply.getPid(), getFloorText(selectedReply, onlyLzMode), 0);
                }
            }
        } else if (intent.getAction() == "action_send_reply_end") {
            // Only a ReplyToMeModel payload is handled; the tid check below ignores replies to
            // other topics.
            if (intent.getParcelableExtra("topics_model") instanceof ReplyToMeModel) {
                ReplyToMeModel replyModel = (ReplyToMeModel) intent.getParcelableExtra("topics_model");

                // This local topicModel, carried by the broadcast, holds the new post count;
                // this.topicModel is the one shown on screen.
                ForumTopicModel topicModel = intent.getParcelableExtra("reply_topic_model");
                Bundle bundle = intent.getBundleExtra("reply_user_model");
                ReplyToMeModel quoteModel = intent.getParcelableExtra("reply_quote_model");

                if (this.topicModel != null && this.topicModel.getTid().equals(replyModel.getTid())) {
                    if (topicModel != null) {
                        // The new count goes to the post stats, the comment counter and an
                        // EventBus ReplyCountEvent keyed by this topic's tid; an unparsable count
                        // shows 0.
                        postStatsHelper.update(topicModel.getPosts(), topicModel.getTid());
                        int count = ContentFormatter.parseInt(topicModel.getPosts(), 0);
                        commentCountText.setText(NumberFormatUtils.format(count));

                        ReplyCountEvent replyTopicEvent = new ReplyCountEvent();
                        replyTopicEvent.setTid(this.topicModel.getTid());
                        replyTopicEvent.setCount(count);
                        EventBus.getDefault().post(replyTopicEvent);
                    }

                    if (sentReplies == null) {
                        sentReplies = new ArrayList<>();
                    }

                    sentReplies.add(replyModel);

                    // sortMode 0 places the new reply through addToTop; any other order inserts it
                    // at the position just past the tracked sections.
                    if (sortMode == 0) {
                        replyAdapter.addToTop(replyModel);
                    } else {
                        replyAdapter.insertItem(replyModel, infoItems.size() + topicItems.size() + relatedItems.size() + replyItems.size() + tailItems.size());
                    }

                    loadMoreView.setLoadingMore(false);

                    if (replyItemBinder != null) {
                        if (quoteModel != null) {
                            replyItemBinder.putQuote(replyModel.getQuote_pid(), quoteModel);
                        }
                        if (bundle != null) {
                            // Each user carried in the bundle is added to the binder's user map
                            // under its key, so the new reply can show its author.
                            Set<String> set = bundle.keySet();
                            if (set != null) {
                                for (String key : set) {
                                    UserInfo user = (UserInfo) bundle.get(key);
                                    replyItemBinder.getUserMap().put(key, user);
                                }
                            }
                        }

                        // Task 2303 is reported for the posted reply, but only when the reply
                        // binder exists.
                        TaskHelper.reportTask(InformationDetailActivity.this, this.topicModel.getTid(), 2303, null, new TaskHelper.TaskCallback() {
                            @Override
                            public void onTaskTip(String s) {
                                tipDialog.showTip(s , R.drawable.ic_task_sign_tip);
                            }
                        });
                    }
                }
            }
        } else if ("action_topic_remove".equals(intent.getAction())) {
            finish();
        } else if ("action_update_topic".equals(intent.getAction())) {
            reloadTopic();
        }

    }

    /**
     * Builds the floor label from oid: mode 1 turns oid "1" into its own label and otherwise
     * appends the floor suffix, e.g. oid "5" gives "5楼"; modes 2 and 3 always append the suffix.
     * Any other mode yields an empty string.
     */
    public String getFloorText(ReplyToMeModel replyToMeModel, int mode) {
        String floorText = "";
        switch (mode) {
            case 3:
                floorText = replyToMeModel.getOid() + "楼";
                break;
            case 1:
                if ("1".equals(replyToMeModel.getOid())) {
                    floorText = "沙发";
                } else {
                    floorText = replyToMeModel.getOid() + "楼";
                }
                break;
            case 2:
                floorText = replyToMeModel.getOid() + "楼";
                break;
        }

        return floorText;
    }

    /**
     * Chooses how to show the item by its parsed type: type 2 without a topic id is refused and
     * type 3 is opened as a URL through the app client, both closing the screen. Any other type
     * sets up the optional video, the toolbar title and a tap area, then loads the content; both
     * load outcomes continue with reloadTopic and loadRelevant.
     */
    private void showInfo(InfoModel info) {
        if (info != null) {
            // A missing or non-numeric type parses as 0 and takes the normal path.
            int type = ContentFormatter.parseInt(info.getType(), 0);

            if (type == 2 && TextUtils.isEmpty(infoTid)) {
                ToastUtils.show(this, "暂不支持此类型的资讯展示");
                finish();
            } else if (type == 3) {
                // finish() runs even without an app client, so type 3 then just closes the screen.
                if (courierClient != null) {
                    courierClient.openUrl(this, info.getSrc_url(), "");
                }
                finish();
            } else {
                List<String> videoUrl = info.getVideo();

                // Callers pass infoModel itself, so the cover images and title come from the same
                // item as the video list.
                List<String> cover = infoModel.getImgs();
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    String coverImage = null;
                    if (cover != null && !cover.isEmpty()) {
                        coverImage = cover.get(0);
                    }

                    // With a video, the toolbar is hidden and playback starts at videoTime, using
                    // the first image as cover when there is one.
                    getToolbar().setVisibility(View.GONE);
                    videoPlayer.enableListMode();
                    videoPlayer.playFromPosition(videoUrl.get(0), infoModel.getTitle(), coverImage, videoTime, false);
                    videoPlayer.setVisibility(View.VISIBLE);
                }

                getToolbar().setTitle(ContentFormatter.toDisplayText(info.getTitle()));
                // Transparent view laid over the toolbar, inset 50 dp on each side; tapping it
                // scrolls the list back to the top.
                View tab = new View(this);
                FrameLayout.LayoutParams tabLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.clforum_navigation_bar_item_height));
                tabLayoutParams.leftMargin = DimenUtils.dpToPx(50.0F);
                tabLayoutParams.rightMargin = DimenUtils.dpToPx(50.0F);

                getToolbar().addView(tab, tabLayoutParams);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyListView.scrollToPosition(0);
                    }
                });

                // A loader from an earlier call is released before being replaced.
                if (infoHelper != null) {
                    infoHelper.release();
                }

                infoHelper = new InfoContentLoader(this, info, new InfoContentLoader.OnLoadListener() {
                    @Override
                    public void onLoaded(String infoId, String topicTid) {
                        // The header binder needs the loader to draw the content; the header entry
                        // then replaces index 0 and the topic and related loads start. Related
                        // content is keyed by infoId, or by infoTid when the id is empty.
                        if (headerBinder != null) {
                            headerBinder.setContentLoader(infoHelper);
                        }

                        emptyTipsView.hideAll();
                        infoItems.clear();
                        infoItems.add(new InfoContentItem(infoId));
                        replyAdapter.replaceItems(infoItems, 0);
                        replyAdapter.notifyChanged();
                        reloadTopic();

                        if (TextUtils.isEmpty(InformationDetailActivity.this.infoId)) {
                            loadRelevant(InformationDetailActivity.this.infoTid);
                        } else {
                            loadRelevant(InformationDetailActivity.this.infoId);
                        }

                    }

                    @Override
                    public void onFailed(String infoId) {
                        // The header list is emptied and a closing warning is shown, yet the topic
                        // and related requests are still started.
                        emptyTipsView.hideAll();

                        infoItems.clear();

                        replyAdapter.replaceItems(infoItems, 0);
                        replyAdapter.notifyChanged();

                        tipDialog.showWarning("加载资讯失败", true);
                        reloadTopic();

                        if (TextUtils.isEmpty(InformationDetailActivity.this.infoId)) {
                            loadRelevant(InformationDetailActivity.this.infoTid);
                        } else {
                            loadRelevant(InformationDetailActivity.this.infoId);
                        }
                    }
                });

                infoHelper.load();
            }

        }
    }

    /**
     * Stores the detail and, when it carries a topic, refreshes everything derived from it: page
     * count, reply counter, binders, the detail entry at index 1, the admire icon and the lock
     * state. Runs on every successful reloadTopic, so each step must tolerate being repeated.
     */
    private void showDetail(TopicDetailResponse.TopicDetail detailModel) {
        this.detailModel = detailModel;

        if (detailModel != null) {
            if (detailModel.getTopic() != null) {
                topicModel = detailModel.getTopic();

                int replyCount = ContentFormatter.parseInt(topicModel.getPosts(), 0);

                setPageCount(replyCount);

                pageJumpDialog.setCurrentPage(currentPage);

                commentCountText.setText(NumberFormatUtils.format(replyCount));

                if (replyItemBinder != null) {
                    replyItemBinder.setTopic(detailModel.getTopic());
                }

                if (admireItemBinder != null) {
                    admireItemBinder.setInfo(infoModel);
                }

                // Old detail entries are taken out first, so repeated reloads leave exactly one
                // detail entry in the adapter.
                for (Object oldDetail : topicItems) {
                    replyAdapter.removeItem(oldDetail);
                }
                topicItems.clear();
                topicItems.add(detailModel);
                // Index 1 is directly after the header entry.
                replyAdapter.addItems(topicItems, 1);

                if (topicModel.getIs_admire() == 1) {
                    zanIconView.setImageResource(R.drawable.svg_ic_zan_s);
                } else {
                    zanIconView.setImageResource(R.drawable.svg_ic_zan_v);
                }

                int topicType = ContentFormatter.parseInt(topicModel.getType(), 0);

                // 锁定的帖子不能回复
                if ((topicType & 0x20) > 0) {
                    sendInputView.setEnabled(false);
                    lockLayout.setVisibility(View.VISIBLE);
                    sendView.setVisibility(View.GONE);
                } else {
                    sendInputView.setEnabled(true);
                    lockLayout.setVisibility(View.GONE);
                    sendView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Rounds the reply count up to whole pages of PAGE_SIZE, with at least one page: 45 replies
     * give 45 / 20 = 2 plus 1 = 3 pages, 40 give 2, and 0 gives 1.
     */
    private void setPageCount(int replyCount) {
        int pageCount = 1;
        if (replyCount != 0) {
            if (replyCount % PAGE_SIZE == 0) {
                pageCount = replyCount / PAGE_SIZE;
            } else {
                pageCount = replyCount / PAGE_SIZE + 1;
            }
        }
        pageJumpDialog.setPageCount(pageCount);
    }


    /**
     * On code 1 with an info object the item is stored and shown; a missing info or another code
     * shows a warning that closes the screen. Responses arriving after the activity is gone are
     * dropped. A network failure shows the error view only if no item was loaded before.
     */
    private void loadInfoById() {
        apiService.getInfoDetail(infoId).enqueue(new Callback<InfoDetailResponse>() {
            @Override
            public void onResponse(Call<InfoDetailResponse> call, Response<InfoDetailResponse> response) {
                InfoDetailResponse resultModel = response.body();

                if (!isActivityDead() && resultModel != null) {
                    if (resultModel.getCode() == 1) {
                        if (resultModel.getData() != null && resultModel.getData().getInfo() != null) {
                            if (infoModel == null) {
                                infoModel = resultModel.getData().getInfo();
                            }

                            infoModel = resultModel.getData().getInfo();
                            showInfo(infoModel);
                        } else {
                            tipDialog.showWarning("资讯加载失败", true);
                        }
                    } else {
                        tipDialog.showWarning(resultModel.getMsg(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<InfoDetailResponse> call, Throwable t) {
                if (infoModel == null) {
                    emptyTipsView.showNetworkError();
                }
            }
        });
    }

    /**
     * Looks up the info id for a topic id, read from the response map under the "info_tid" key and
     * stored in infoId before loadInfoById reads it. A missing map or id shows a closing warning;
     * a network failure shows the dialog's network error.
     */
    private void loadInfoIdFromTid(String tid) {
        apiService.getInfoIdByTid(tid).enqueue(new Callback<InfoIdResponse>() {
            @Override
            public void onResponse(Call<InfoIdResponse> call, Response<InfoIdResponse> response) {
                InfoIdResponse resultModel = response.body();

                if (!isActivityDead() && resultModel != null) {
                    if (resultModel.getCode() == 1) {
                        if (resultModel.getData() != null) {
                            infoId = (String) resultModel.getData().get("info_tid");
                            if (infoId != null) {
                                loadInfoById();
                            } else {
                                tipDialog.showWarning("数据不存在", true);
                            }

                        } else {
                            tipDialog.showWarning("数据不存在", true);
                        }
                    } else {
                        tipDialog.showWarning(resultModel.getMsg(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<InfoIdResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * Fetches the topic linked to the loaded item by its tid, with "0" and "1" as the remaining
     * arguments. The first success also adds the reply-section marker, updates both stats helpers,
     * posts the topic on EventBus and requests the first reply page; every success goes through
     * showDetail. Failures show an error only before that first success. Does nothing until
     * infoModel is set.
     */
    private void reloadTopic() {
        if (infoModel != null) {
            apiService.getTopicDetail(infoModel.getTid(), "0", "1").enqueue(new Callback<TopicDetailResponse>() {
                @Override
                public void onResponse(Call<TopicDetailResponse> call, Response<TopicDetailResponse> response) {
                    TopicDetailResponse listModel = response.body();

                    if (listModel != null && listModel.getCode() == 1) {
                        if (listModel.getData() != null) {
                            if (topicModel == null) {
                                topicModel = listModel.getData().getTopic();
                                // The marker goes after the header, detail and related entries and
                                // is added only once.
                                if (tailItems.isEmpty()) {
                                    tailItems.add(new ReplySectionItem());
                                    replyAdapter.addItems(tailItems, infoItems.size() + topicItems.size() + relatedItems.size() + replyItems.size());
                                }

                                postStatsHelper.update(topicModel.getPosts(), topicModel.getTid());
                                replyStatsHelper.update(topicModel.getPosts(), topicModel.getTid());

                                EventBus.getDefault().post(topicModel);
                                // topicModel was assigned just above, which loadReplies requires
                                // before it sends anything.
                                loadReplies(onlyLzMode, 1);
                            }

                            showDetail(listModel.getData());
                        }
                    }
                }

                @Override
                public void onFailure(Call<TopicDetailResponse> call, Throwable t) {
                    if (topicModel == null) {
                        tipDialog.showNetworkError();
                    }
                }
            });
        }
    }

    /**
     * Reports a task for the topic and shows any returned tip text.
     */
    private void sendTaskTip(String tid, int type) {
        TaskHelper.reportTask(this, tid, type, null, new TaskHelper.TaskCallback() {
            @Override
            public void onTaskTip(String s) {
                tipDialog.showTip(s , R.drawable.ic_task_sign_tip);
            }
        });
    }

    /**
     * Requests one page of replies for the current topic and does nothing without one. mode picks
     * the list path; loadMode decides the feedback shown, whether paging restarts and how
     * onRepliesLoaded merges the result.
     */
    private void loadReplies(int mode, final int loadMode) {
        if (topicModel != null) {
            if (loadMode == 2) {
                // In mode 2 the menu title tells which way the toggle went: the title set when
                // switching to 2 shows a tip, the other title the loading view.
                CharSequence title = getToolbar().getMenu().findItem(R.id.sub_menu_only_lz).getTitle();

                if (TextUtils.equals(title, "查看全部")) {
                    tipDialog.showTip("楼主", R.drawable.clforum_topic_just_look_louz_icon);
                } else {
                    emptyTipsView.showLoading();
                }
            } else if (loadMode == LOAD_MODE_SORT || loadMode == 6) {
                emptyTipsView.showLoading();
            }

            if (loadMode == 1 || loadMode == 2 || loadMode == LOAD_MODE_REFRESH || loadMode == LOAD_MODE_SORT) {
                currentPage = 1;
                pagingCursor = null;
            }

            // A page jump drops the cursor and turns the page into an offset, e.g. page 3 gives (3
            // - 1) * 20 = 40; every other mode sends offset 0.
            int offset = 0;
            if (loadMode == 6) {
                pagingCursor = null;
                offset = (currentPage - 1) * PAGE_SIZE;
            }

            String type = "";
            // Modes 1 to 4 map to API paths; onlyLzMode supplies only 1 or 2, and any other value
            // would send an empty path.
            if (mode == 1) {
                type = "post/byctime";
            } else if (mode == 2) {
                type = "post/bylz";
            } else if (mode == 3) {
                type = "post/byimg";
            } else if (mode == 4) {
                type = "post/byme";
            }

            // Without a cursor and with sortMode 0 the latest-replies endpoint is used; once a
            // cursor exists, or for the other order, getReplies is used. Both report back through
            // onRepliesLoaded or onReplyLoadFailed with the same loadMode.
            if (pagingCursor == null && TextUtils.equals(String.valueOf(sortMode), "0")) {
                apiService.getLatestReplies(type, null, topicModel.getTid(), offset + "", String.valueOf(PAGE_SIZE), String.valueOf(sortMode), filterKey, pagingCursor).enqueue(new Callback<ReplyListResponse>() {
                    @Override
                    public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                        ReplyListResponse resultModel = response.body();
                        onRepliesLoaded(resultModel, loadMode);
                    }

                    @Override
                    public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                        onReplyLoadFailed(t, loadMode);
                    }
                });
            } else {
                apiService.getReplies(type, null, topicModel.getTid(), offset + "", String.valueOf(PAGE_SIZE), String.valueOf(sortMode), filterKey, pagingCursor).enqueue(new Callback<ReplyListResponse>() {
                    @Override
                    public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                        ReplyListResponse resultModel = response.body();
                        onRepliesLoaded(resultModel, loadMode);
                    }

                    @Override
                    public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                        onReplyLoadFailed(t, loadMode);
                    }
                });
            }
        }
    }

    /**
     * Ends the footer spinner and the loading view; only mode 2 raises the network error dialog.
     * Task 2302 is still reported, which relies on topicModel, set whenever loadReplies sent a
     * request.
     */
    private void onReplyLoadFailed(Throwable t, int mode) {
        loadMoreView.setLoadingMore(false);
        emptyTipsView.hideAll();
        if (mode == 2) {
            tipDialog.showNetworkError();
        }
        sendTaskTip(topicModel.getTid(), 2302);
    }

    /**
     * Merges one reply page. A null body goes to the failure path; code 1 updates the cursor,
     * footer and page, then adds users, replies and quotes; any other code shows the server
     * message.
     */
    private void onRepliesLoaded(ReplyListResponse resultModel, int mode) {
        if (resultModel == null) {
            onReplyLoadFailed(null, mode);
            return;
        }
        if (resultModel.getCode() == 1) {

            // An empty pos keeps the previous cursor, so a response without one does not restart
            // paging.
            if (!TextUtils.isEmpty(resultModel.getPos())) {
                pagingCursor = resultModel.getPos();
            }

            // No cursor and no items means the topic has no replies yet: the footer shows its
            // retry state with a message inviting the first comment.
            if (TextUtils.isEmpty(pagingCursor) && (resultModel.getListData() == null || resultModel.getListData().size() == 0)) {
                loadMoreView.showRetry("(～￣▽￣)～ 还没有人搭理楼主\n快来发布第一条评论吧！", true);
            } else {
                // With a cursor held, an empty page ends paging and returns at once, skipping the
                // merge and the task report below.
                if (resultModel.getListData() == null || resultModel.getListData().size() == 0) {
                    loadMoreView.showNoMore();
                    return;
                } else if (resultModel.getListData().size() < 17) {
                    loadMoreView.setLoadingMore(false);
                    loadMoreView.setVisibility(View.GONE);
                    if (mode == 6) {
                        pageJumpDialog.setCurrentPage(currentPage);
                    }
                } else {
                    currentPage += 1;
                    loadMoreView.setLoadingMore(false);
                    if (mode == 6) {
                        pageJumpDialog.setCurrentPage(currentPage);
                    }
                }
            }

            if (resultModel.getData() != null) {
                // Locally posted replies are removed before a next page is appended.
                if (mode == LOAD_MODE_NEXT && sentReplies != null) {
                    for (ReplyToMeModel item : sentReplies) {
                        replyAdapter.removeItem(item);
                    }
                }

                // The binder gets the onlyLzMode the page was loaded for, and the page's users are
                // merged into its user map before the replies bind.
                if (replyItemBinder != null) {
                    replyItemBinder.setListMode(onlyLzMode);
                }

                if (resultModel.getData().getUser() != null) {
                    if (replyItemBinder != null) {
                        replyItemBinder.getUserMap().putAll(resultModel.getData().getUser());
                    }
                }

                if (resultModel.getData().getPost() != null) {
                    List<ReplyToMeModel> replies = resultModel.getData().getPost();
                    if (replies.size() > 0) {
                        // The first reply's good_answer value is copied onto the topic.
                        int accept = replies.get(0).getGood_answer();
                        if (topicModel != null)
                            topicModel.setGood_answer(accept);
                    }

                    // The sort reload removes the old reply pages only now that the new page is in
                    // hand, so a failed sort request leaves the old list on screen.
                    if (mode == LOAD_MODE_SORT) {
                        replyAdapter.removeFrom(infoItems.size() + topicItems.size() + relatedItems.size() + replyItems.size() + tailItems.size());
                    }

                    ListData newItems = new ListData();
                    newItems.addAll(replies);

                    // Replies whose author is marked banned in this page's user map are dropped
                    // before appending; authors missing from the map are kept.
                    if (resultModel.getData().getUser() != null) {
                        Map<String, UserInfo> userMap = resultModel.getData().getUser();
                        Iterator<Object> iterator = newItems.iterator();
                        while (iterator.hasNext()) {
                            Object item = iterator.next();
                            if (item instanceof ReplyToMeModel) {
                                ReplyToMeModel replyToMeModel = (ReplyToMeModel) item;
                                UserInfo userInfo = userMap.get(replyToMeModel.getUid());

                                if (userInfo != null && userInfo.getIs_ban() == 1) {
                                    iterator.remove();
                                }
                            }

                        }
                    }

                    replyAdapter.appendItems(newItems);
                }

                if (resultModel.getData().getQuote() != null) {
                    if (replyItemBinder != null) {
                        replyItemBinder.putQuotes(resultModel.getData().getQuote());
                    }
                }

                // Loads that restart or jump the list (modes 1, 2, LOAD_MODE_SORT and 6) try to
                // reach targetPid and clear the loading view and dialog; LOAD_MODE_NEXT does
                // neither.
                if (mode == 1 || mode == 2 || mode == LOAD_MODE_SORT || mode == 6) {
                    scrollToTarget();
                    emptyTipsView.hideAll();
                    tipDialog.hide();
                }
            }

        } else {
            // A failing code shows a toast only in mode 2, and the failure dialog in every mode.
            if (mode == 2) {
                ToastUtils.show(InformationDetailActivity.this, resultModel.getMsg());
            }
            tipDialog.showFailure(resultModel.getMsg());
        }

        // Task 2302 follows every response handled here that did not return early.
        sendTaskTip(topicModel.getTid(), 2302);
    }

    /**
     * Finds the first loaded reply whose pid equals targetPid and scrolls to it from a posted
     * runnable, after the new items have been laid out. A target on a page not yet loaded is not
     * found, and nothing happens when targetPid is empty.
     */
    private void scrollToTarget() {
        if (EmptyUtils.isNotEmpty(targetPid)) {
            for (int i = 0; i < replyAdapter.getCount(); i++) {
                Object object = replyAdapter.getItemAt(i);

                if (object instanceof ReplyToMeModel) {
                    ReplyToMeModel replyToMeModel = (ReplyToMeModel) object;

                    if (TextUtils.equals(targetPid, replyToMeModel.getPid())) {
                        final int position = i;
                        replyListView.post(new Runnable() {
                            @Override
                            public void run() {
                                replyListView.requestFocus();
                                replyListView.scrollToPosition(position);

                            }
                        });

                        break;
                    }
                }
            }
        }
    }

    /**
     * The input field acts as a button: after a login check it opens the send dialog for a reply
     * to the topic itself.
     */
    private void initSendInput() {
        sendInputView = (TextView) findViewById(R.id.send_input_et);
        sendInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.onEvent(v.getContext(), "101_article", "点击评论按钮");
                LoginChecker.checkLogin(InformationDetailActivity.this, true, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        Analytics.onEvent(InformationDetailActivity.this, "101_cln_detail", "回复");
                        openSendDialog(null, "回复", 0);
                    }
                });


            }
        });
    }

    /**
     * Opens SendTopicDialogActivity for a reply and does nothing until the topic detail is loaded.
     * A pid means a reply to that floor, with floorText in the hint, and clears replyToLandlord;
     * no pid replies to the topic and sets it. A missing forum falls back to a fixed name.
     */
    private void openSendDialog(String pid, String floorText, int type) {
        if (detailModel != null) {
            String carName;
            if (detailModel.getForum() == null) {
                carName = "此车轮会不存在";
            } else {
                carName = detailModel.getForum().getName();
            }
            if (pid != null) {
                SendTopicDialogActivity.startForResultNoForum(this, detailModel.getTopic().getTid(), carName, pid
                        , "回复" + floorText, type, REQUEST_SEND_TOPIC);
                replyToLandlord = false;
            } else {
                replyToLandlord = true;
                SendTopicDialogActivity.startForResultNoForum(this, detailModel.getTopic().getTid(), carName, null
                        , "回复", type, REQUEST_SEND_TOPIC);
            }
        }
    }

    /**
     * Runs after onZanClick has set is_admire to 1. The icon is disabled while the request runs;
     * on success the count rises by one, e.g. "12" becomes "13" and an unparsable count becomes
     * "1", and the admire row and icon are updated. A null body, another code or a network failure
     * set is_admire back to 0.
     */
    private void admireTopic() {
        if (topicModel != null) {
            Call<AdmireResultModel> admireCall = apiService.admireTopic(topicModel.getTid());
            zanIconView.setEnabled(false);
            admireCall.enqueue(new Callback<AdmireResultModel>() {
                @Override
                public void onResponse(Call<AdmireResultModel> call, Response<AdmireResultModel> response) {
                    AdmireResultModel admireResponse = response.body();
                    if (admireResponse == null) {
                        topicModel.setIs_admire(0);
                        tipDialog.showNetworkError();
                        zanIconView.setEnabled(true);
                        return;
                    }
                    if (admireResponse.getCode() == 1) {
                        int admires = ContentFormatter.parseInt(topicModel.getAdmires(), 0) + 1;
                        topicModel.setAdmires(String.valueOf(admires));
                        // The admire row needs a list even when no one had admired before.
                        if (detailModel.getAdmire_users() == null) {
                            detailModel.setAdmire_users(new ArrayList<>());
                        }
                        if (admireItemBinder != null) {
                            admireItemBinder.onAdmireAdded(InformationDetailActivity.this, admires, detailModel.getAdmire_users());
                        }

                        zanIconView.setImageResource(R.drawable.svg_ic_zan_s);
                    } else {
                        topicModel.setIs_admire(0);
                        tipDialog.showWarning(admireResponse.getMsg(), false);
                    }
                    zanIconView.setEnabled(true);
                }

                @Override
                public void onFailure(Call<AdmireResultModel> call, Throwable t) {
                    topicModel.setIs_admire(0);
                    ToastUtils.show(InformationDetailActivity.this, "网络异常");
                    tipDialog.showNetworkError();
                    zanIconView.setEnabled(true);
                }
            });

            // The admire is recorded as soon as the request is queued, whatever its outcome.
            ForumConfig.recordAdmire(this);
        }
    }

    /**
     * Mirror of admireTopic, after onZanClick set is_admire to 0: success lowers the count by one
     * and switches the icon, and any failure puts is_admire back to 1.
     */
    private void cancelAdmireTopic() {
        if (topicModel != null) {
            Call<AdmireResponse> admireCall = apiService.cancelAdmireTopic(topicModel.getTid());
            zanIconView.setEnabled(false);
            admireCall.enqueue(new Callback<AdmireResponse>() {
                @Override
                public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                    AdmireResponse admireResponse = response.body();
                    if (admireResponse == null) {
                        topicModel.setIs_admire(1);
                        tipDialog.showNetworkError();
                        zanIconView.setEnabled(true);
                        return;
                    }
                    if (admireResponse.getCode() == 1) {
                        int admires = ContentFormatter.parseInt(topicModel.getAdmires(), 0) - 1;
                        topicModel.setAdmires(String.valueOf(admires));
                        if (admireItemBinder != null) {
                            admireItemBinder.onAdmireRemoved(admires, detailModel.getAdmire_users());
                        }

                        zanIconView.setImageResource(R.drawable.svg_ic_zan_v);
                    } else {
                        topicModel.setIs_admire(1);
                        tipDialog.showWarning(admireResponse.getMsg(), false);
                    }

                    zanIconView.setEnabled(true);
                }

                @Override
                public void onFailure(Call<AdmireResponse> call, Throwable t) {
                    topicModel.setIs_admire(1);
                    tipDialog.showNetworkError();

                    zanIconView.setEnabled(true);
                }
            });
        }
    }

    /**
     * Only RESULT_OK is handled: the photo viewer's returned list replaces selectedReply's images,
     * and the send dialog's returned content is parsed back into the input field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQUEST_SHOW_PHOTO == requestCode) {
                ArrayList photoList = data.getParcelableArrayListExtra("tag_need_photo_model_list");
                selectedReply.setImg(photoList);
                replyAdapter.notifyChanged();
            } else if (REQUEST_SEND_TOPIC == requestCode && data != null) {
                String content = data.getStringExtra("result_tag_content");
                sendInputView.setText(ContentFormatter.parseContent(content));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Marks a reply as the accepted answer. On success the topic and reply both get good_answer 1,
     * the reply is moved to adapter index 0 when the adapter holds more than one entry, and the
     * binder is given the topic again; the success tip appears only when the binder exists.
     */
    private void adoptAnswer(String pid, String tid) {
        final Call<AdmireResponse> call = apiService.adoptAnswer(pid, tid);
        tipDialog.showLoading("努力加载中...");
        call.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse body = response.body();
                if (body == null) {
                    tipDialog.showNetworkError();
                    return;
                }
                if (body.getCode() == 1) {
                    topicModel.setGood_answer(1);
                    selectedReply.setGood_answer(1);

                    if (replyAdapter.getCount() > 1) {
                        replyAdapter.removeItem(selectedReply);
                        replyAdapter.insertItem(selectedReply, 0);
                    }

                    if (replyItemBinder != null) {
                        replyItemBinder.setTopic(topicModel);

                        replyAdapter.notifyChanged();

                        tipDialog.showSuccess("采纳成功");
                    }
                } else {
                    tipDialog.showFailure(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * Moderator removal. layer 1 also bans the author: the content is replaced, the user is marked
     * banned and the topic reloaded; layer 0 only deletes. content carries the chosen reason or
     * null. Both remove the reply from the adapter and report task 2305 with its pid; userInfo
     * must be non-null when layer is 1.
     */
    private void deleteReply(ReplyToMeModel replyToMeModel, final int layer, final UserInfo userInfo, String content) {
        if (replyToMeModel != null) {
            Call<AdmireResponse> call = apiService.deleteReply(replyToMeModel.getTid(), replyToMeModel.getPid(), layer, content);
            tipDialog.showLoading("正在删除...");
            call.enqueue(new Callback<AdmireResponse>() {
                @Override
                public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                    AdmireResponse admireResponse = response.body();
                    if (admireResponse == null) {
                        tipDialog.showNetworkError();
                        return;
                    }
                    if (admireResponse.getCode() == 1) {
                        replyToMeModel.setType("1");

                        if (layer == 1) {
                            replyToMeModel.setContent("此用户被关小黑屋中");
                            userInfo.setIs_ban(1);
                            reloadTopic();
                            replyAdapter.removeItem(replyToMeModel);
                        } else {
                            replyToMeModel.setType("1");
                            replyAdapter.removeItem(replyToMeModel);
                            replyToMeModel.setContent("此回复已被删除");
                        }
                        tipDialog.showSuccess("操作成功");

                        TaskHelper.reportTask(InformationDetailActivity.this, replyToMeModel.getTid(), 2305, replyToMeModel.getPid(), null);

                    } else {
                        tipDialog.showFailure(admireResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<AdmireResponse> call, Throwable t) {
                    tipDialog.showNetworkError();
                }
            });
        }
    }

    /**
     * Deletes the user's own reply through its own endpoint; on success the reply leaves the list
     * and task 2305 is reported.
     */
    public void deleteReplyByAuthor(final ReplyToMeModel replyToMeModel) {
        Call<AdmireResponse> call = apiService.deleteOwnReply(replyToMeModel.getTid(), replyToMeModel.getPid());
        tipDialog.showLoading("正在提交...");
        call.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse admireResponse = response.body();
                if (admireResponse == null) {
                    tipDialog.showNetworkError();
                    return;
                }

                if (admireResponse.getCode() == 1) {
                    replyToMeModel.setType("1");
                    replyToMeModel.setContent("此回复已被删除");
                    replyAdapter.removeItem(replyToMeModel);
                    tipDialog.showSuccess("操作成功");

                    TaskHelper.reportTask(InformationDetailActivity.this, replyToMeModel.getTid(), 2305, replyToMeModel.getPid(), null);
                } else {
                    tipDialog.showFailure(admireResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * The local admired flag and count were already changed when the row's animation ended, so
     * success needs no UI work. Code 18 only redraws the list and any other non-1 code shows the
     * message; recordAdmire runs as soon as the request is queued.
     */
    private void admireReply(String pid, String tid) {
        Call<AdmireResponse> admireCall = apiService.admireReply(tid, pid);
        admireCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse jsonReplyModel = response.body();
                if (jsonReplyModel == null) {
                    tipDialog.showNetworkError();
                    return;
                }
                if (jsonReplyModel.getCode() != 1) {
                    if (jsonReplyModel.getCode() == 18) {
                        replyAdapter.notifyChanged();
                    } else {
                        tipDialog.showFailure(jsonReplyModel.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });

        ForumConfig.recordAdmire(this);
    }

    /**
     * Like admireReply but without the special code and without recording an admire; errors show a
     * dialog.
     */
    private void cancelAdmireReply(String pid, String tid) {
        Call<AdmireResponse> admireCall = apiService.cancelAdmireReply(tid, pid);
        admireCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse jsonReplyModel = response.body();
                if (jsonReplyModel == null) {
                    tipDialog.showNetworkError();
                } else if (jsonReplyModel.getCode() != 1) {
                    tipDialog.showFailure(jsonReplyModel.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * Lifts the ban on a user in the topic's forum with a fixed reason text; a null userInfo shows
     * a toast and stops. On success the reply type is reset, the user is unmarked and the topic is
     * reloaded.
     */
    public void unbanUser(ReplyToMeModel replyToMeModel, final UserInfo userInfo) {
        if (userInfo == null) {
            ToastUtils.show(this, "无法操作");
            return;
        }
        Call<AdmireResponse> banCall = apiService.unbanUser(detailModel.getTopic().getFid(), userInfo.getUid(), "前台操作");
        banCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse admireResponse = response.body();
                if (admireResponse == null) {
                    tipDialog.showNetworkError();
                    return;
                }

                if (admireResponse.getCode() == 1) {
                    if (replyToMeModel != null) {
                        replyToMeModel.setType("1");
                        replyAdapter.notifyChanged();
                    }

                    userInfo.setIs_ban(0);
                    tipDialog.showSuccess("操作成功");

                    reloadTopic();

                } else {
                    tipDialog.showFailure(admireResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }


    /**
     * Back from a landscape video returns to portrait first; a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The video resumes before super.onResume; the enter event carries infoId, which is still null
     * while the id is being looked up from a topic id.
     */
    @Override
    protected void onResume() {
        videoPlayer.resumeVideo();
        super.onResume();

        Analytics.onEvent(this, "101_cln_infoenter", infoId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pauses the video and logs the exit event before super.onPause.
     */
    @Override
    public void onPause() {
        videoPlayer.pauseVideo();
        Analytics.onEvent(this, "101_cln_infoexit", infoId);
        super.onPause();
    }

    /**
     * Landscape hides the toolbar and the send bar; portrait brings back only the send bar and
     * leaves the toolbar's visibility as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoPlayer.applyOrientation(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header binder is notified before the activity finishes, on every finish path, including
     * those triggered by load errors.
     */
    @Override
    public void finish() {
        if (headerBinder != null) {
            headerBinder.onFinish();
        }

        super.finish();
    }

    /**
     * Releases the share manager, content loader, header binder and player, clears the list's
     * views, stops the tip service under the same name check used to start it, and drops pending
     * handler messages before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (shareManager != null) {
            shareManager.release();
        }

        if (infoHelper != null) {
            infoHelper.release();
        }

        if (headerBinder != null) {
            headerBinder.release();
        }

        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
            videoPlayer.clearAgentListener();
        }

        if (replyListView != null) {
            replyListView.removeAllViews();
        }
        if (courierClient != null && channel.equals("Dratetia")) {
            courierClient.stopTipService(this);
        }
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }


    /**
     * Created in initData; both are updated with the topic's post count and tid.
     */
    PostStatsHelper postStatsHelper;
    ReplyStatsHelper replyStatsHelper;

    /**
     * Actions from reply rows, set on the reply binder in initData. The admire, delete and manage
     * handlers go through checkLoginState first.
     */
    ReplyItemBinder.OnReplyActionListener replyItemListener = new ReplyItemBinder.OnReplyActionListener() {
        @Override
        public void onItemBind(ReplyToMeModel model, ReplyItemBinder.ViewHolder holder) {
            if (replyItemBinder != null) {
                replyItemBinder.setReplyUid(model.getUid());
                if (holder.replyView != null) {
                    holder.replyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replyItemListener.onReplyClick(v, model);
                        }
                    });
                }
            }
        }

        @Override
        public void onReplyClick(View v, final ReplyToMeModel replyToMeModel) {
            replyToLandlord = false;
            selectedReply = replyToMeModel;
            openSendDialog(replyToMeModel.getPid(), getFloorText(replyToMeModel, onlyLzMode), 0);
        }

        @Override
        public void onAdmireClick(View v, final ReplyToMeModel replyToMeModel) {
            replyState = REPLY_STATE_ADMIRE;
            selectedReply = replyToMeModel;
            if (checkLoginState()) {
                if (topicModel != null) {
                    String type = topicModel.getType();
                    // A null type counts as 0.
                    int typeCode = type == null ? 0 : Integer.valueOf(type);
                    // 问答帖的楼主可以采纳他人的回复
                    if ((typeCode & 0x100) > 0
                            && topicModel.getGood_answer() == 0
                            && topicModel.getUid() != null
                            && topicModel.getUid().equals(ForumConfig.getUid(InformationDetailActivity.this))
                            && !topicModel.getUid().equals(replyToMeModel.getUid())) {
                        adoptAnswer(replyToMeModel.getPid(), topicModel.getTid());
                    } else {

                        Animation animation = AnimationUtils.loadAnimation(InformationDetailActivity.this, R.anim.clforum_forum_zan_scale_fade_anim);
                        final View targetView = v;
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The local flag and count flip only when the animation ends; an
                                // un-admire keeps the count from going below 0 and an admire adds
                                // one, e.g. "4" becomes "5".
                                if (v.getAnimation() != null) {
                                    if (replyToMeModel.getAdmired() == 1) {
                                        selectedReply.setAdmired(0);
                                        int admires = Integer.parseInt(selectedReply.getAdmires());
                                        if (admires != 0)
                                            selectedReply.setAdmires(String.valueOf(admires - 1));

                                        replyAdapter.notifyChanged();
                                    } else {
                                        selectedReply.setAdmired(1);
                                        int admires = Integer.parseInt(selectedReply.getAdmires());
                                        selectedReply.setAdmires(String.valueOf(admires + 1));
                                        replyAdapter.notifyChanged();
                                    }

                                    targetView.clearAnimation();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        targetView.startAnimation(animation);
                        // The request is chosen from the admired flag before the animation end
                        // flips it, so it matches the state the user tapped.
                        if (replyToMeModel.getAdmired() == 1) {
                            cancelAdmireReply(replyToMeModel.getPid(), topicModel.getTid());
                        } else {
                            admireReply(replyToMeModel.getPid(), topicModel.getTid());
                        }

                    }
                }
            }
        }

        @Override
        public void onDeleteClick(View v, final ReplyToMeModel replyToMeModel, final UserInfo userInfo) {
            if (checkLoginState()) {
                DialogBuilder.with(InformationDetailActivity.this)
                        .setMessage("确定删除吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReplyByAuthor(replyToMeModel);
                    }
                }).show();
            }
        }

        @Override
        public void onImageClick(int position, ReplyItemBinder.ViewHolder holder, ReplyToMeModel replyToMeModel) {
            selectedReply = replyToMeModel;
            Intent intent = new Intent(InformationDetailActivity.this, ForumShowPhotoActivity.class);
            intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<>(replyToMeModel.getImg()));
            intent.putExtra("tag_need_photo_current_index", position);
            startActivityForResult(intent, REQUEST_SHOW_PHOTO);
        }

        @Override
        public void onManageClick(View view, final ReplyToMeModel replyToMeModel, final UserInfo userInfo) {
            if (checkLoginState() && detailModel.getTopic() != null) {
                if (detailModel.getTopic().getIs_manager() == 1 || ManagerUtils.isSuperManager(InformationDetailActivity.this)) {
                    actionDialog = ManageDialogs.createManageDialog(view.getContext(), userInfo.getIs_ban(), 0);
                } else {
                    actionDialog = ManageDialogs.createManageDialog(view.getContext(), userInfo.getIs_ban(), detailModel.getTopic().getSon_manager_power());
                }

                actionDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        int action = actionDialog.getAction(position);
                        switch (action) {
                            // Action 1 deletes: the user's own reply is confirmed directly, anyone
                            // else's asks for a reason whose text is sent with the deletion.
                            case 1:
                                if (replyToMeModel.getUid().equals(ForumConfig.getUid(InformationDetailActivity.this))) {
                                    DialogBuilder.with(InformationDetailActivity.this)
                                            .setMessage("确定删除吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteReply(replyToMeModel, 0, userInfo, null);
                                        }
                                    }).show();
                                } else {
                                    final ActionSheetDialog reasonDialog = ManageDialogs.createReasonDialog(InformationDetailActivity.this);
                                    reasonDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            String reason = reasonDialog.getItemText(position);
                                            deleteReply(replyToMeModel, 0, userInfo, reason);
                                            reasonDialog.dismiss();
                                        }
                                    });

                                    reasonDialog.setTitleText("请选择删除的原因");
                                    reasonDialog.show();
                                }
                                break;
                            // Action 2 bans with deletion, or unbans when the author is already
                            // banned. For the user's own reply the confirmation text follows the
                            // ban state; otherwise an unban runs at once and a ban asks for a
                            // reason first.
                            case 2:
                                if (replyToMeModel.getUid().equals(ForumConfig.getUid(InformationDetailActivity.this))) {
                                    String title;
                                    if (userInfo.getIs_ban() == 1) {
                                        title = "取消关闭小黑屋";
                                    } else {
                                        title = "确定删除且关小黑屋？";
                                    }

                                    DialogBuilder.with(InformationDetailActivity.this).setMessage(title).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (userInfo.getIs_ban() == 1) {
                                                unbanUser(replyToMeModel, userInfo);
                                            } else {
                                                deleteReply(replyToMeModel, 1, userInfo, null);
                                            }

                                        }
                                    }).show();
                                } else {
                                    if (userInfo.getIs_ban() == 1) {
                                        unbanUser(replyToMeModel, userInfo);
                                    } else {
                                        final ActionSheetDialog reasonDialog = ManageDialogs.createReasonDialog(InformationDetailActivity.this);
                                        reasonDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                String reason = reasonDialog.getItemText(position);
                                                deleteReply(replyToMeModel, 1, userInfo, reason);
                                                reasonDialog.dismiss();
                                            }
                                        });

                                        reasonDialog.setTitleText("请选择关小黑屋原因");
                                        reasonDialog.show();

                                    }
                                }

                                break;
                            default:
                                break;
                        }

                        // The action sheet is dismissed after every choice, including unknown
                        // actions.
                        actionDialog.dismiss();
                    }
                });

                actionDialog.show();
            }
        }
    };
}

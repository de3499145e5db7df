/*
 * Shows the replies of one topic in a paged list and lets the user reply, admire, share, delete,
 * ban and unban from it. The screen starts either with a Gson-serialized topic, in which case
 * replies load at once, or with a topic id and pid, in which case the presenter loads the topic
 * first and onTopicLoaded then loads the replies. The presenter does the loading and reply-posting
 * work and reports back through the view methods here, which update the adapter, footer, send bar
 * and counters. Moderation and reply-admire requests go straight to ForumService through Retrofit
 * enqueue after a login check by courierClient or LoginChecker. After a delete, replyCount drops
 * and an EventBus event carries the new count, and leaving the screen returns the admire flag and
 * displayed count to the caller.
 */
package com.dratetia.libraries.clforum.information;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.SendTopicDialogActivity;
import com.dratetia.libraries.clforum.adapter.InformationReplyAdapter;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.information.mvp.model.AdmireModel;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyModel;
import com.dratetia.libraries.clforum.information.mvp.model.TopicDetailModel;
import com.dratetia.libraries.clforum.information.mvp.presenter.InformationReplyPresenter;
import com.dratetia.libraries.clforum.information.mvp.view.InformationReplyView;
import com.dratetia.libraries.clforum.information.binder.ReplyItemBinder;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.information.InformationModel;
import com.dratetia.libraries.clforum.social.share.ShareHelper;
import com.dratetia.libraries.clforum.social.share.ShareController;
import com.dratetia.libraries.clforum.social.share.ShareType;
import com.dratetia.libraries.clforum.social.share.model.ShareContent;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.libraries.clforum.utils.ManagerUtils;
import com.dratetia.libraries.clforum.utils.ManageDialogs;
import com.dratetia.libraries.clforum.utils.ReplyUtils;
import com.dratetia.libraries.clforum.utils.TaskUtils;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.utils.ViewUtils;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clforum.widget.dialog.ActionSheetDialog;
import com.dratetia.libraries.clforum.widget.ptr.DratetiaPtrRefresh;
import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.libraries.clui.recycler.footer.LoadMoreFooter;
import com.dratetia.support.common.utils.EmptyUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierMessage;
import com.dratetia.support.courier.callback.CourierCallback;
import com.dratetia.support.network.ServiceLocator;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.branonex.qingmang.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view the presenter calls back into, and its onClick override lets the base class
 * listener type be passed as this in findViews.
 */
public class InformationReplyActivity extends BaseActivity implements InformationReplyView<InformationReplyPresenter> {

    private RecyclerView replyListView;
    private LinearLayoutManager layoutManager;
    private InformationReplyAdapter adapter;
    private DratetiaPtrRefresh ptrRefresh;
    private LoadMoreFooter loadMoreView;
    private View sendView;
    private TextView inputView;
    private View commentIconView;
    private ImageView zanIconView;
    private ImageView shareIconView;
    private TextView commentCountView;
    private ForumService forumApi;
    private ActionSheetDialog menuDialog;
    private InformationReplyPresenter presenter;
    /**
     * Reused instance put into the list whenever a deletion leaves it empty, and created once in
     * initEmptyModel.
     */
    private ReplyToMeModel placeholderModel;
    private ShareHelper shareHelper;
    /**
     * Reply the user last acted on, set by the reply, admire and image handlers; the admire
     * animation's end callback updates this object, not the bound item.
     */
    private ReplyToMeModel currentReply;
    /**
     * Request code used both when the presenter opens the input and when SendTopicDialogActivity
     * is started for a reply.
     */
    private int sendRequestCode = 101; // 评论按钮打开编辑框返回
    private String topicId;
    /**
     * Filled only on the tid/pid entry path and is not read elsewhere on this screen.
     */
    private String replyPid;
    private InformationModel.Topic topic;
    /**
     * Passed to the adapter and to ReplyUtils.getFloorText, so both label floors with the same
     * sort value.
     */
    private int sortType =1;

    /**
     * The topic travels as JSON under "topic", and readIntentExtras parses it back. The context is
     * cast to Activity, so it must be one to receive the result.
     */
    public static void startForResult(Context context, InformationModel.Topic topic, int request) {
        Intent intent = new Intent(context, InformationReplyActivity.class);
        intent.putExtra("topic", new Gson().toJson(topic));
        ((Activity)context).startActivityForResult(intent, request);
    }

    /**
     * Carries only ids, so the screen must fetch the topic itself through presenter.loadTopic.
     */
    public static void start(Context context, String topicId, String pid) {
        Intent intent = new Intent(context, InformationReplyActivity.class);
        intent.putExtra("tid", topicId);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clforum_activity_information_reply;
    }

    @Override
    public void init() {

        // Must run first because topicId, topic and replyPid decide both the early return and
        // which load initList starts.
        readIntentExtras();

        if(EmptyUtils.isEmpty(topicId))
            return;


        initToolbar();
        findViews();
        initList();
        initEmptyModel();

    }

    private void initEmptyModel() {
        placeholderModel = new ReplyToMeModel();
        placeholderModel.setPid("-2");
    }

    /**
     * Both the toolbar's back arrow and the system back button go through finishWithResult, so the
     * caller gets the same result either way.
     */
    protected void initToolbar() {
        getToolbar().setTitle("评论");

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * A result is set only when a topic is known. It reuses the launching intent and adds the
     * admire flag and the count exactly as displayed, for example "4" after one delete from 5.
     * Without a topic, the screen just finishes.
     */
    private void finishWithResult(){

        if (topic != null){

            getIntent().putExtra("comment_admire", topic.getIs_admire());
            getIntent().putExtra("comment_num", commentCountView.getText().toString());
            setResult(Activity.RESULT_OK,getIntent());

        }

        finish();
    }

    /**
     * The "topic" extra wins when present, and the id comes from the parsed topic; only otherwise
     * are "tid" and "pid" read.
     */
    private void readIntentExtras() {
        String topicStr = getIntent().getStringExtra("topic");

        if (topicStr != null) {
            topic = new Gson().fromJson(topicStr, InformationModel.Topic.class);
            topicId = topic.getTid();

        } else {
            topicId = getIntent().getStringExtra("tid");
            replyPid = getIntent().getStringExtra("pid");
        }
    }

    /**
     * Also creates forumApi and the presenter, so it has to run before initList, whose refresh,
     * load-more and initial load all call the presenter.
     */
    private void findViews() {
        forumApi = ServiceLocator.get(ForumService.class);
        presenter = createPresenter();

        inputView = (TextView) findViewById(R.id.send_input_et);

        sendView =  findViewById(R.id.send_view);
        // The send bar stays hidden until onLoadFinished, onLoadMoreAvailable or onNoMoreData
        // makes it visible.
        sendView.setVisibility(View.GONE);
        inputView = (TextView) findViewById(R.id.send_input_et);
        commentIconView = findViewById(R.id.comment_icon_iv);
        shareIconView = (ImageView) findViewById(R.id.share_icon_iv);
        zanIconView = (ImageView) findViewById(R.id.zan_icon_iv);
        commentCountView = (TextView) findViewById(R.id.comment_text);

        inputView.setOnClickListener(this);
        commentIconView.setOnClickListener(this);
        zanIconView.setOnClickListener(this);
        shareIconView.setOnClickListener(this);

        if (topic != null) {

            // An is_admire value of 1 selects the filled icon and any other value the plain one,
            // matching onTopicLoaded.
            if (topic.getIs_admire() == 1) {
                zanIconView.setImageResource(R.drawable.svg_ic_zan_s);
            } else {
                zanIconView.setImageResource(R.drawable.svg_ic_zan_v);
            }

            // Seeds the counter that the delete handlers later decrement and display.
            replyCount = topic.getPosts();
            commentCountView.setText(NumberFormatUtils.format(replyCount));

        }

    }

    private void initList() {

        // Looked up again so its height can be measured for the adapter below.
        sendView =  findViewById(R.id.send_view);

        // The adapter receives the toolbar height and the measured send bar height as pixel sizes.
        adapter = new InformationReplyAdapter(this, (int) getResources().getDimension(R.dimen.clforum_tool_bar_height), ViewUtils.measureHeight(sendView));

        layoutManager = new LinearLayoutManager(this);
        replyListView = (RecyclerView) findViewById(R.id.tieba_single_listview);
        replyListView.setLayoutManager(layoutManager);

        ptrRefresh = (DratetiaPtrRefresh) findViewById(R.id.main_ptr_frame);
        ptrRefresh.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads with the same mode value 3 used for the first load,
                // while load-more below passes 4.
                presenter.loadReplies(topicId, InformationReplyActivity.this, 3);
            }
        });

        /**
         * 加载更多
         */
        loadMoreView = new LoadMoreFooter(this,R.drawable.clforum_selector_transparent_tran_gray, replyListView);

        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void onMore() {
                presenter.loadReplies(topicId, InformationReplyActivity.this, 4);
            }
        });

        adapter.setSortType(sortType);
        adapter.setItemListener(itemListener);
        // The footer is added before the adapter is attached, and the load callbacks later remove
        // it or add it again.
        adapter.addFooterView((View) loadMoreView);
        replyListView.setAdapter(adapter);

        // This loading dialog is dismissed by onTopicLoaded or by the presenter through
        // dismissLoading, or replaced by an error.
        tipDialog.showLoading("正在加载中");

        // Without a topic object, the topic is loaded first and onTopicLoaded starts the reply
        // load; with one, replies load straight away.
        if(EmptyUtils.isNull(topic)){
            // 从回复过来的
            presenter.loadTopic(topicId);
        } else{
            // 从话题跳转过来的
            presenter.loadReplies(topicId, this, 3);
        }

    }

    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.send_input_et) {
            // 输入框
            presenter.openReplyInput(topicId, sendRequestCode, v);

        } else if (id == R.id.comment_icon_iv) {
            // 评论
            presenter.onCommentClick();

        } else if (id == R.id.zan_icon_iv) {
            // 赞
            if (EmptyUtils.isNotNull(topic)) {
                presenter.admireTopic(topic, v);
                return;
            }

        } else if (id == R.id.share_icon_iv) {
            // 分享
            presenter.onShareClick();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null-checked because init can return before initList creates the adapter.
        if (adapter != null) adapter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) adapter.pause();
    }

    /**
     * Shared by findViews, onTopicLoaded and both delete handlers. It is pre-decremented before
     * formatting, so 5 becomes 4 and 4 is what gets displayed.
     */
    private int replyCount = 0;
    @Override
    protected void onBroadcastReceived(Intent intent) {

        // Only the sent-reply broadcast is handled in full here. A topic-removal broadcast
        // closes the screen.
        if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {

            // The instanceof test also rejects a missing extra, so only a real ReplyToMeModel goes
            // on.
            if (intent.getParcelableExtra("topics_model") instanceof ReplyToMeModel) {

                ReplyToMeModel newReplyModel = intent.getParcelableExtra("topics_model");

                if (newReplyModel != null) {
                    // Reports the new reply with its topic id, the fixed task code 2303 and its
                    // pid. A tip appears only when the callback returns non-empty text.
                    TaskUtils.reportTask(this, newReplyModel.getTid(), 2303, newReplyModel.getPid(), new TaskUtils.TaskCallback() {
                        @Override
                        public void onResult(String content) {
                            if (EmptyUtils.isNotEmpty(content)) {
                                tipDialog.showTip(content, R.drawable.ic_task_sign_tip);
                            }
                        }
                    });
                }

                // The topic, the user bundle and the quoted reply are read from the same broadcast
                // and passed to the presenter unchanged; any of them may be absent.
                ForumTopicModel topicModel = intent.getParcelableExtra("reply_topic_model");
                Bundle bundle = intent.getBundleExtra("reply_user_model");
                ReplyToMeModel quoteModel = intent.getParcelableExtra("reply_quote_model");

                // Skipped while the activity is finishing, so the presenter is not handed a reply
                // for a closing screen.
                if (newReplyModel != null  && !isFinishing()) {
                    presenter.onReplySent(topicId, newReplyModel, topicModel, bundle, quoteModel, this);
                }
            }

        } else if (TextUtils.equals(intent.getAction(), "action_topic_remove")) {
            finish();
        }
    }

    /**
     * Called once from findViews, with new model instances for topic detail, replies and admires.
     */
    public InformationReplyPresenter createPresenter() {
        return new InformationReplyPresenter(this, this, new TopicDetailModel(), new ReplyModel(), new AdmireModel());
    }

    @Override
    public void setInputHint(String title) {
        inputView.setHint(title);
    }

    @Override
    public void addReply(ReplyToMeModel replyToMeModel) {
        // Appends at the end and redraws the whole list, not just the new row.
        adapter.getReplies().add(replyToMeModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeReplyItem(ReplyToMeModel replyToMeModel) {
        // The index is taken before removal because indexOf on the removed object would return -1.
        // notifyItemRemoved runs only when the remove actually happened.
        int prePosition = adapter.getReplies().indexOf(replyToMeModel);

        if (adapter.getReplies().remove(replyToMeModel)) {
            adapter.notifyItemRemoved(prePosition);
        }

    }

    @Override
    public void insertReply(String content, ReplyToMeModel replyToMeModel) {
        // Insert position and handling of the content text are left to the adapter.
        adapter.insertReply(content, replyToMeModel);
    }

    @Override
    public void putUserInfo(String uid, UserInfo userInfo) {
        // Adds one user to the adapter's shared user map; refreshUserInfo redraws after such
        // updates.
        adapter.getUserMap().put(uid, userInfo);
    }

    @Override
    public void refreshUserInfo() {
        adapter.refreshUserInfo();
    }

    @Override
    public void putUserInfos(Map<String, UserInfo> userInfoMap) {
        adapter.getUserMap().putAll(userInfoMap);
    }

    @Override
    public void scrollToPosition(int position) {
        replyListView.scrollToPosition(position);
    }

    @Override
    public void dismissLoading() {
        tipDialog.dismiss();
    }

    @Override
    public void showError(String error) {
        tipDialog.showFailure(error);
    }

    @Override
    public void addReplies(List<ReplyToMeModel> replyToMeModels) {
        adapter.addReplies(replyToMeModels);
    }

    @Override
    public void showNetworkError() {
        tipDialog.showNetworkError();
    }

    /**
     * The last page has arrived: the footer is dropped and the send bar is shown, while
     * loadMoreView itself stays visible, unlike onNoMoreData.
     */
    @Override
    public void onLoadFinished() {
        adapter.removeFooterView();
        loadMoreView.setLoadingMore(false);
        sendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreAvailable() {
        // Another page exists, so the footer is put back and its loading state reset for the next
        // onMore.
        adapter.addLoadMoreView(loadMoreView);
        loadMoreView.setLoadingMore(false);
        sendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMoreData() {
        // Removes the footer and also hides loadMoreView, so no load-more row remains.
        adapter.removeFooterView();
        sendView.setVisibility(View.VISIBLE);
        loadMoreView.setLoadingMore(false);
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void setZanEnabled(boolean enable) {
        zanIconView.setEnabled(enable);
    }

    @Override
    public void setZanIcon(int resId) {
        zanIconView.setImageResource(resId);
    }

    @Override
    public void scrollToSofa() {
        // If the list is scrolled to its last item, it jumps to position 1 only when the first
        // visible position is above 1. Otherwise it always jumps. For example, with the last item
        // visible and the first visible at 3 it scrolls, but with the first visible at 0 or 1 it
        // stays. The toast appears in every case.
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            if (layoutManager.findFirstVisibleItemPosition() > 1) {
                replyListView.scrollToPosition(1);
            }
        } else {
            replyListView.scrollToPosition(1);
        }
        ToastUtils.show(this, "已成功达到沙发楼层");
    }

    @Override
    public void setCommentCount(String replyCount) {
        commentCountView.setText(replyCount);
    }

    @Override
    public void share() {

        // Sharing needs a topic. The helper is created once and reused, but its content and
        // listener are set again on each call.
        if (topic != null) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }

            // The image is the first image's URL when the list is non-empty and that entry and its
            // URL are non-null, otherwise null.
            shareHelper.setContent(new ShareContent(topic.getImg() != null && !topic.getImg().isEmpty() && topic.getImg().get(0) != null && topic.getImg().get(0).getUrl() != null ? topic.getImg().get(0).getUrl() : null, topic.getTid(), topic.getTitle()));
            shareHelper.setListener(new ShareController.Listener() {
                @Override
                public void onSuccess(ShareType shareType) {
                    // TYPE_CHEYOU gets a tip with an icon here and no loading, failure or cancel
                    // dialogs in the other callbacks.
                    if (shareType == ShareType.TYPE_CHEYOU) {
                        tipDialog.showTip("分享成功", R.drawable.clforum_widget_tips_dialog_success_icon);
                    } else {
                        tipDialog.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(ShareType shareType) {
                    if (shareType != ShareType.TYPE_CHEYOU) {
                        // The failure dialog is posted with runOnUiThread, while the other
                        // callbacks touch tipDialog directly.
                        InformationReplyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.showFailure("分享失败");
                            }
                        });
                    }
                }

                @Override
                public void onStart(ShareType shareType) {
                    if (shareType != ShareType.TYPE_CHEYOU) {
                        tipDialog.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(ShareType shareType) {
                    if (shareType != ShareType.TYPE_CHEYOU) {
                        tipDialog.cancel();
                    }
                }
            });

            shareHelper.show();
        }


    }

    @Override
    public void refreshComplete() {
        ptrRefresh.refreshComplete();
    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    public void onTopicLoaded(InformationModel.Data detail) {

        tipDialog.dismiss();

        if(detail!=null && detail.getTopic()!=null){
            topic = detail.getTopic();

            if(detail.getTopic().getIs_admire()==1){
                zanIconView.setImageResource(R.drawable.svg_ic_zan_s);
            }else{
                zanIconView.setImageResource(R.drawable.svg_ic_zan_v);
            }

            replyCount = detail.getTopic().getPosts();
            commentCountView.setText(NumberFormatUtils.format(detail.getTopic().getPosts()));
        }

        presenter.loadReplies(topicId, this, 3);

    }

    /**
     * Only runs with a known topic. Forum managers and super managers get the menu built with 0 as
     * the last argument, and others get the topic's is_son_manager value instead.
     */
    private void showManageMenu(View v, final UserInfo userInfo, final ReplyToMeModel replyModel) {
        if (topic != null) {
            if (topic.getIs_manager() == 1 || ManagerUtils.isSuperManager(this)) {
                menuDialog = ManageDialogs.createManageDialog(v.getContext(), userInfo.getIs_ban(), 0);
            } else {
                menuDialog = ManageDialogs.createManageDialog(v.getContext(), userInfo.getIs_ban(), topic.getIs_son_manager());
            }

            menuDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Action 1 deletes the reply. Action 2 unbans an already banned user, or
                    // otherwise deletes with the ban flag set to 1.
                    switch (menuDialog.getAction(position)) {
                        case 1:
                            // For the current user's own reply a plain confirm is shown and no
                            // reason is sent. For anyone else a reason sheet is shown and the
                            // chosen item's text becomes the reason.
                            if (replyModel.getUid().equals(ForumConfig.getUid(InformationReplyActivity.this))) {
                                DialogBuilder.with(InformationReplyActivity.this)
                                        .setTitle("确定删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteReplyWithLogin(replyModel, 0, userInfo, null);
                                            }
                                        })
                                        .show();
                            } else {
                                final ActionSheetDialog subDialog = ManageDialogs.createReasonDialog(InformationReplyActivity.this);
                                subDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        String reason = subDialog.getItemText(position);
                                        deleteReplyWithLogin(replyModel, 0, userInfo, reason);
                                        subDialog.dismiss();
                                    }
                                });
                                subDialog.setTitleText("请选择删除的原因");
                                subDialog.show();
                            }
                            break;

                        case 2:
                            if (replyModel.getUid().equals(ForumConfig.getUid(InformationReplyActivity.this))) {

                                String msg;

                                // The confirm message depends on whether the author is already
                                // banned, and the positive button follows the same branch.
                                if (userInfo.getIs_ban() == 1) {
                                    msg = "取消关闭小黑屋";
                                } else {
                                    msg = "确定删除且关小黑屋？";
                                }

                                DialogBuilder.with(InformationReplyActivity.this)
                                        .setMessage(msg)
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (userInfo.getIs_ban() == 1) {
                                                    unbanUser(replyModel, userInfo);
                                                } else {
                                                    deleteReplyWithLogin(replyModel, 1, userInfo, null);
                                                }
                                            }
                                        })
                                        .show();
                            } else {
                                // Unbanning someone else needs no reason, so it runs at once,
                                // while banning asks for a reason first.
                                if (userInfo.getIs_ban() == 1) {
                                    unbanUser(replyModel, userInfo);
                                } else {
                                    final ActionSheetDialog subDialog = ManageDialogs.createReasonDialog(InformationReplyActivity.this);
                                    subDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            String reason = subDialog.getItemText(position);
                                            deleteReplyWithLogin(replyModel, 1, userInfo, reason);
                                            subDialog.dismiss();
                                        }
                                    });
                                    subDialog.setTitleText("请选择关小黑屋原因");
                                    subDialog.show();
                                }
                            }
                            break;
                    }

                    // The menu closes after any item, and any reason sheet or confirm dialog
                    // opened above stays open on its own.
                    menuDialog.dismiss();
                }
            });
            menuDialog.show();
        }
    }

    /**
     * Records the reply as current and copies its images into an ArrayList for the parcelable
     * extra, with the result coming back under InformationDetailActivity's photo request code.
     */
    private void showPhotos(ReplyToMeModel item, int position) {

        currentReply = item;

        Intent intent = new Intent(this, ForumShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<>(item.getImg()));
        intent.putExtra("tag_need_photo_current_index", position);
        startActivityForResult(intent, InformationDetailActivity.REQUEST_SHOW_PHOTO);

    }

    /**
     * Does nothing without a topic. A pid targets that reply and the label is built from the floor
     * text in position; a null pid replies to the topic owner.
     */
    private void openSendDialog(String pid, String position, int type) {

        if (topic != null) {

            if (pid != null) {
                SendTopicDialogActivity.startForResultFromActivity(this, topic.getFid(), topic.getTid(), topic.getTitle(), pid, "回复" + position, type, sendRequestCode);
            } else {
                SendTopicDialogActivity.startForResultFromActivity(this, topic.getFid(), topic.getTid(), topic.getTitle(), null, "回复楼主", type, sendRequestCode);
            }

        }

    }

    /**
     * Used by toggleAdmire when the reply is already admired. Without a client it does nothing.
     * After doLogin, the callback sends the request whatever the message holds.
     */
    private void runAfterLogin(final String pid, final String tid) {
        if(courierClient==null) return;

        if (courierClient.isLogin(this)) {
            sendReplyAction(pid, tid);
        } else {
            courierClient.doLogin(this, "", false, new CourierCallback() {
                @Override
                public void onResult(CourierMessage courierMessage) {
                    sendReplyAction(pid, tid);
                }
            });

        }
    }

    /**
     * Sends cancelAdmireReply for the reply. Code 1 changes nothing on screen, since the animation
     * callback already adjusts the count, and any other code shows the server message.
     */
    private void sendReplyAction(String pid, String tid) {
        Call<AdmireResponse> responseCall = forumApi.cancelAdmireReply(tid, pid);
        responseCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse res = response.body();
                if (res == null) { tipDialog.showNetworkError(); return; }
                if (res.getCode() == 1) {
                } else {
                    tipDialog.showFailure(res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * A null reply is ignored. Otherwise the request runs immediately when logged in, or after the
     * login callback.
     */
    private void deleteReplyWithLogin(final ReplyToMeModel replyModel, final int isBan, final UserInfo info, final String reason) {
        if(replyModel==null) return;

        if (courierClient.isLogin(this)) {
            deleteReplyRequest(replyModel, isBan, info, reason);
        } else {
            courierClient.doLogin(this, "", false, new CourierCallback() {
                @Override
                public void onResult(CourierMessage courierMessage) {
                    deleteReplyRequest(replyModel, isBan, info, reason);
                }
            });

        }
    }

    /**
     * On code 1 the reply is marked with type "1". With isBan 1 it stays listed with replaced
     * content and the author is flagged as banned; with isBan 0 it is removed from the list. Both
     * paths then fill the empty list, redraw, decrement the count and post the count event.
     */
    private void deleteReplyRequest(final ReplyToMeModel replyModel, final int isBan, final UserInfo info, String reason) {
        Call<AdmireResponse> responseCall = forumApi.deleteReply(replyModel.getTid(), replyModel.getPid(), isBan, reason);

        tipDialog.showLoading("正在删除...");

        responseCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse res = response.body();
                if (res == null) { tipDialog.showNetworkError(); return; }
                if (res.getCode() == 1) {
                    replyModel.setType("1");
                    if (isBan == 1) {
                        replyModel.setContent("此用户被关小黑屋中");
                        info.setIs_ban(1);
                    } else {
                        replyModel.setType("1");
                        adapter.getReplies().remove(replyModel);
                        replyModel.setContent("此回复已被删除");
                    }

                    // When the list empties, the shared placeholder becomes its only row, and each
                    // later deletion reuses that same instance.
                    if(adapter.getReplies().isEmpty()) adapter.getReplies().add(placeholderModel);

                    adapter.notifyDataSetChanged();

                    tipDialog.showSuccess("操作成功");

                    // Decrements in both the ban and the delete path, so 3 becomes 2 either way.
                    commentCountView.setText(NumberFormatUtils.format(--replyCount));

                    postReplyCountEvent();

                } else {
                    tipDialog.showFailure(res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * The send happens only inside onLoggedIn, after LoginChecker confirms the user is logged in.
     */
    private void confirmAndSend(final String pid, final String tid) {
        LoginChecker.checkLogin(this, true, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                reportReply(pid, tid);
            }
        });

        if (courierClient == null) {

        }
    }

    private void reportReply(String pid, String tid) {

        // Sends admireReply. Code 1 changes nothing on screen, code 18 only redraws the list, and
        // other codes show the server message.
        Call<AdmireResponse> responseCall = forumApi.admireReply(tid, pid);
        responseCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse res = response.body();
                if (res == null) { tipDialog.showNetworkError(); return; }
                if (res.getCode() == 1) {
                } else if (res.getCode() == 18) {
                    adapter.notifyDataSetChanged();
                } else {
                    tipDialog.showFailure(res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });

        // Recorded right after the request is queued, before any response arrives, so it runs
        // whether or not the server accepts the admire.
        ForumConfig.recordAdmire(this);

    }

    /**
     * Reached from confirmDeleteDialog once the user confirms, and requires login through
     * LoginChecker.
     */
    public void confirmDeleteReply(final ReplyToMeModel replyModel) {
        LoginChecker.checkLogin(this, true, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                removeReply(replyModel);
            }
        });
    }


    /**
     * Uses deleteOwnReply, which takes no ban flag or reason. On success it takes the same steps
     * as an unbanned delete: remove the row, add the placeholder if empty, redraw, decrement and
     * post the event.
     */
    private void removeReply(final ReplyToMeModel replyModel) {
        Call<AdmireResponse> responseCall = forumApi.deleteOwnReply(replyModel.getTid(), replyModel.getPid());

        tipDialog.showLoading("正在提交...");

        responseCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse res = response.body();
                if (res == null) { tipDialog.showNetworkError(); return; }
                if (res.getCode() == 1) {
                    replyModel.setType("1");
                    replyModel.setContent("此回复已被删除");

                    adapter.getReplies().remove(replyModel);

                    if(adapter.getReplies().isEmpty()) adapter.getReplies().add(placeholderModel);


                    adapter.notifyDataSetChanged();

                    tipDialog.showSuccess("操作成功");

                    commentCountView.setText(NumberFormatUtils.format(--replyCount));

                    postReplyCountEvent();

                } else {
                    tipDialog.showFailure(res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });

    }

    public void unbanUser(ReplyToMeModel item, UserInfo userInfo) {

        if (userInfo == null || topic == null) {
            ToastUtils.show(this, "无法操作");
        }

        handleUserBan(userInfo, item);

    }

    /**
     * Sends unbanUser with the topic's forum id, the user's uid and a fixed note. On success it
     * sets type "1" on the item when one is given, clears the ban flag, and leaves replyCount
     * alone.
     */
    private void handleUserBan(final UserInfo userInfo, final ReplyToMeModel item) {
        if (EmptyUtils.isNull(topic)) {
            ToastUtils.show(this, "无法操作");
        }

        Call<AdmireResponse> responseCall = forumApi.unbanUser(topic.getFid(), userInfo.getUid(), "前台操作");

        tipDialog.showLoading("正在提交...");

        responseCall.enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                AdmireResponse res = response.body();
                if (res == null) { tipDialog.showNetworkError(); return; }
                if (res.getCode() == 1) {
                    if (item != null) {
                        item.setType("1");
                        adapter.notifyDataSetChanged();
                    }

                    userInfo.setIs_ban(0);

                    tipDialog.showSuccess("操作成功");
                } else {
                    tipDialog.showFailure(res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });

    }

    /**
     * 点赞/取消赞
     */
    private void toggleAdmire(final View v, final ReplyToMeModel item) {

        // The request is sent at once, below, while the count and admired flag change only when
        // this animation ends.
        final Animation zanOutAnim = AnimationUtils.loadAnimation(this, R.anim.clforum_forum_zan_scale_fade_anim);

        zanOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Acts only if the view still holds an animation, and clears it afterwards, so a
                // second end callback finds none and does nothing.
                if (v.getAnimation() != null) {
                    // An empty count is set to "0" first so Integer.parseInt does not throw.
                    if (TextUtils.isEmpty(currentReply.getAdmires())) {
                        currentReply.setAdmires("0");
                    }

                    // Reads the flag from item but writes currentReply; the admire handler sets
                    // both to the same reply. For example, "3" with admired 0 becomes "4" and
                    // admired 1, while "0" with admired 1 stays "0" and becomes admired 0.
                    if (item.getAdmired() == 1) {
                        currentReply.setAdmired(0);
                        int zan = Integer.parseInt(currentReply.getAdmires());
                        if (zan > 0) {
                            currentReply.setAdmires(String.valueOf(zan - 1));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        currentReply.setAdmired(1);
                        int zan = Integer.parseInt(currentReply.getAdmires());
                        currentReply.setAdmires(String.valueOf(zan + 1));
                        adapter.notifyDataSetChanged();
                    }

                    v.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(zanOutAnim);

        if( topic!=null ) {

            // An already admired reply goes through the cancel request, and one not yet admired
            // goes through the admire request.
            if (item.getAdmired() == 1) { //已经点赞
                runAfterLogin(item.getPid(), topic.getTid());
           } else { //未点赞
                confirmAndSend(item.getPid(), topic.getTid());
            }
        }


    }

    /**
     * Confirm dialog for deleting the user's own reply from the row's delete button; a confirm
     * hands off to confirmDeleteReply.
     */
    private void confirmDeleteDialog(final ReplyToMeModel replyModel) {
        DialogBuilder.with(this)
                .setTitle("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeleteReply(replyModel);
                    }
                })
                .show();
    }

    /**
     * Posts an ActionEvent of type 3002 with the topic id, the count text as displayed and the
     * admire flag as a string. Nothing is posted without a topic.
     */
    private void postReplyCountEvent() {
        if( !EmptyUtils.isNull(topic) ){
            ActionEvent updateEvent = new ActionEvent();
            updateEvent.setType(3002);
            Bundle bundle = new Bundle();
            bundle.putString("reply_news_list_item_topicid", topic.getTid());
            bundle.putString("reply_news_count", commentCountView.getText().toString());
            bundle.putString("reply_album_zan" , topic.getIs_admire() +"");
            updateEvent.extras = bundle;
            EventBus.getDefault().post(updateEvent);
        }
    }


    /**
     * Looked up once when the activity is constructed; most handlers below and runAfterLogin check
     * it for null before use.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    /**
     * Receives the adapter's row callbacks. Each action runs at once when logged in, or from
     * doLogin's callback otherwise.
     */
    ReplyItemBinder.OnReplyActionListener itemListener = new ReplyItemBinder.OnReplyActionListener() {
        @Override
        public void onItemBind(final ReplyToMeModel item, ReplyItemBinder.ViewHolder viewHolder) {
            // Asks the adapter to bind the author's user data on every bind, and routes a tap on
            // the reply body to onReplyClick.
            adapter.bindUser(item.getUid());
            viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       itemListener.onReplyClick(v, item);
                }
            });
        }

        @Override
        public void onReplyClick(View v, final ReplyToMeModel item) {

            // Set before the login check so the reply is still known when the login callback opens
            // the dialog.
            currentReply = item;

            if( courierClient!= null) {
                if( courierClient.isLogin(InformationReplyActivity.this)){
                    // Opens the reply dialog aimed at this reply, labelled with its floor text for
                    // the current sortType and with type 0.
                    openSendDialog(item.getPid(), ReplyUtils.getFloorText(item, sortType), 0);
                }else{
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new CourierCallback() {
                        @Override
                        public void onResult(CourierMessage courierMessage) {
                            openSendDialog(item.getPid(), ReplyUtils.getFloorText(item, sortType), 0);

                        }
                    });

                }
            }
        }

        @Override
        public void onAdmireClick(final View v, final ReplyToMeModel item) {

            // Must be set before toggleAdmire, whose animation callback updates currentReply
            // rather than the item it is given.
            currentReply = item;

            if( courierClient!= null){

                if( courierClient.isLogin(InformationReplyActivity.this)){
                    toggleAdmire(v, item);
                }else{
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new CourierCallback() {
                        @Override
                        public void onResult(CourierMessage courierMessage) {
                            toggleAdmire(v, item);

                        }
                    });

                }
            }

        }

        @Override
        public void onDeleteClick(View v, final ReplyToMeModel item, final UserInfo info) {
            // Opens the confirm dialog for this reply; the info argument is not used on this path.
            if( courierClient!=null){
                if( courierClient.isLogin(InformationReplyActivity.this)){
                    confirmDeleteDialog(item);
                }else{
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new CourierCallback() {
                        @Override
                        public void onResult(CourierMessage courierMessage) {
                            confirmDeleteDialog(item);

                        }
                    });

                }
            }
        }

        @Override
        public void onImageClick(final int position, ReplyItemBinder.ViewHolder viewHolder, final ReplyToMeModel item) {

            // position is the tapped image's index and becomes the photo viewer's starting index.
            if( courierClient!=null){
                if( courierClient.isLogin(InformationReplyActivity.this)){
                    showPhotos(item, position);
                }else{
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new CourierCallback() {
                        @Override
                        public void onResult(CourierMessage courierMessage) {
                            showPhotos(item, position);

                        }
                    });
                }
            }

        }

        @Override
        public void onManageClick(final View v, final ReplyToMeModel replyModel, final UserInfo info) {

            // Opens the management menu for this reply and its author once the user is logged in.
            if( courierClient.isLogin(InformationReplyActivity.this)){
                showManageMenu(v, info, replyModel);
            }else{
                courierClient.doLogin(InformationReplyActivity.this, "", false, new CourierCallback() {
                    @Override
                    public void onResult(CourierMessage courierMessage) {
                        showManageMenu(v, info, replyModel);
                    }
                });
            }
        }


    };



}

/*
 * Runs the screen for writing and sending forum posts: new topics, questions, car-vote questions
 * and activities, edits of an existing topic, and edits of saved drafts. The starting intent's
 * tag_req_type picks the mode; init builds the views and then setupByReqType fills in the forum,
 * titles and hints and restores any draft or topic. The body is a stack of ContentBlock rows, each
 * with its own text and a row of up to 9 images, and collectContent flattens them into contentText
 * and imagePaths before every save or send. New posts are written as a draft and handed to
 * ServiceSubmitTopic. Topic edits (reqType 3) and activities (reqType 7) upload images, voice and
 * video one after another and then call the server themselves. finish() saves an unsent draft
 * unless the submitting flag was set first.
 */
package com.dratetia.libraries.clforum.send;


import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.ForumSingleActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumImageApi;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.api.ForumVideoApi;
import com.dratetia.libraries.clforum.api.ForumVoiceApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.utils.account.AccountUtil;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.Media;
import com.dratetia.libraries.clforum.model.activity.ActivityModel;
import com.dratetia.libraries.clforum.model.dratetia.ImageUploadResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicSubmitResponse;
import com.dratetia.libraries.clforum.model.dratetia.UploadResponse;
import com.dratetia.libraries.clforum.model.chelunbar.ForumListData;
import com.dratetia.libraries.clforum.model.chelunbar.ForumListResponse;
import com.dratetia.libraries.clforum.model.forum.AddImageItem;
import com.dratetia.libraries.clforum.model.forum.ContentBlock;
import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.dratetia.libraries.clforum.model.forum.ForumModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.TopicPayload;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;
import com.dratetia.libraries.clforum.ui.forum.ForumSelector;
import com.dratetia.libraries.clforum.ui.forum.adapter.ContentImageAdapter;
import com.dratetia.libraries.clforum.ui.forum.provider.ImageAddHolder;
import com.dratetia.libraries.clforum.ui.forum.provider.ImageDeleteHolder;
import com.dratetia.libraries.clforum.ui.question.QuestionAddTagActivity;
import com.dratetia.libraries.clforum.utils.ActivityTimeUtils;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.FileCopyUtils;
import com.dratetia.libraries.clforum.utils.FileUtils;
import com.dratetia.libraries.clforum.utils.GsonHolder;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.ResponseCodeUtils;
import com.dratetia.libraries.clforum.utils.ServiceQuestionTag;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.utils.TopicSubmitChecker;
import com.dratetia.libraries.clforum.utils.ViewUtils;
import com.dratetia.libraries.clforum.utils.prefs.ActivityDraftStore;
import com.dratetia.libraries.clforum.utils.prefs.CarVoteHelper;
import com.dratetia.libraries.clforum.utils.prefs.ForumHistoryStore;
import com.dratetia.libraries.clforum.utils.prefs.PrefsHelper;
import com.dratetia.libraries.clforum.widget.actioption.ActOptionView;
import com.dratetia.libraries.clforum.widget.dialog.DateTimePickerDialog;
import com.dratetia.libraries.clforum.widget.dialog.ForumPickerDialog;
import com.dratetia.libraries.clforum.widget.sendMsg.PhotoPicker;
import com.dratetia.libraries.clforum.widget.sendMsg.SendMsgView;
import com.dratetia.libraries.clforum.widget.video.RecordVideoView;
import com.dratetia.libraries.clforum.widget.video.exception.VideoTransException;
import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.libraries.clui.mask.MaskView;
import com.dratetia.libraries.clui.list.ListData;
import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.span.AtSpan;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.support.common.utils.EmptyUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.naming.FileNameGenerator;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationPrefs;
import com.dratetia.support.network.ServiceLocator;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForumSendTopicActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Compared with the tag_topic_type extra in reqType 1: TYPE_QUESTION gives topicType 3 and any
     * other value gives topicType 1. These are public, non-final statics, so other code could
     * reassign them.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_QUESTION = 2;
    private RelativeLayout groupLayout;
    private TextView pictureNum;
    private RichEditText titleEdit;
    private AtRichEditText contentEdit;
    private View dividerLine;
    private SendMsgView sendMsgView;
    private RecordVideoView recordVideoView;
    private String userAskTag;
    /**
     * Mode read from tag_req_type (default 0). It drives setupByReqType, the toolbar menu and its
     * click handler, fillDraft's pub flag, and whether finish() autosaves.
     */
    private int reqType;
    /**
     * 1, 3 or 5 once setupByReqType has run. fillDraft copies it into the draft's stype, and
     * submit uses it to pick the broadcast action.
     */
    private int topicType;
    private int draftId;
    private int barType;
    private String forumName;
    private String forumId;
    /**
     * originalForumId and originalTopicName hold the forum passed in the intent. The picker's
     * cancel listener reverts forumId and forumName to them.
     */
    private String originalTopicName;
    private String originalForumId;
    private int requestTopicType;
    private boolean hasTitle;
    private String translateTitle;
    private ActivityModel activityModel;
    private int pub;
    /**
     * Draft found during setup. When it is non-null, saves update it in place; when null,
     * saveNewDraft inserts a new draft.
     */
    private ForumDraftModel draftModel;
    /**
     * Images read from the draft store, or built from an edited topic's images. addDraftImages
     * lays them out into content rows at the end of setupByReqType.
     */
    private List<ForumDraftModel.DraftImage> draftImages;
    /**
     * Set to true just before a send attempt, and reset to false by most validation failures.
     * While it is true, finish() does not autosave, so a draft already handed to the submit
     * service is not overwritten with the unsent state 32.
     */
    private boolean submitting;
    /**
     * Rebuilt by collectContent in row order, so it is only current right after that call.
     */
    private List<DraftImagePath> imagePaths;
    private ForumTopicModel topicModel;
    private Calendar activityCalendar;
    private String featureId;
    private ActOptionView actOptionView;
    private int imageUploadSize;
    private ForumImageApi imageApi;
    private ForumService forumService;
    private ForumVideoApi videoApi;
    private ForumVoiceApi voiceApi;
    private String tagsText;
    private StringBuilder contentText;
    private LinearLayout contentLayout;
    /**
     * Kept in the same order as the child views of contentLayout. Index 0 is the first row, whose
     * text becomes the main post content.
     */
    private List<ContentBlock> contentBlocks;
    private ScrollView scrollView;
    private TextView forumText;
    /**
     * Adapter of the first row, set when that row is created. addDraftImages inserts the first
     * group of draft images into it.
     */
    private ContentImageAdapter imageAdapter;
    private int newCarType;
    /**
     * Lets the reqType 10 guide interrupt sending once per screen instance; the next tap on the OK
     * button goes on to the tag selector.
     */
    private boolean carGuideShown;
    private ViewFlipper componentFlipper;
    private PhotoPicker photoPicker;

    /**
     * 论坛选择对话框
     */
    private ForumPickerDialog forumPicker;
    /**
     * Remote image URLs with their descriptions, collected by uploadImagesThenSubmit. updateTopic
     * and createActivity send them as img[i] and description[i].
     */
    private List<DraftImagePath> uploadedImages;
    public View locationView;
    public TextView locationText;
    public LocationHelper locator;
    /**
     * When non-empty, submit shows a loading dialog instead of finishing, and the send-end
     * broadcast returns early.
     */
    private String groupId = null;
    /**
     * Used in onPause to stop voice playback when the screen loses focus.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    /**
     * Success and failure both just redraw the location label from the cached city. The listener
     * is registered in initLocation and removed in onDestroy, and also during reqType 7 setup.
     */
    LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            refreshLocation(ForumSendTopicActivity.this);
        }

        @Override
        public void onLocationFailed() {
            refreshLocation(ForumSendTopicActivity.this);
        }
    };

    /**
     * Index of the next entry in imagePaths to upload. It advances only after that image succeeds
     * or is found to be remote already, so calling uploadImagesThenSubmit again after a failure
     * resumes at the failed image.
     */
    private int uploadIndex = 0;
    /**
     * Collects the remote voice path, video paths and vote data between the asynchronous upload
     * steps, for updateTopic and createActivity to read.
     */
    private TopicPayload payload = new TopicPayload();

    /**
     * Opens the screen in reqType 4 with a title. The tag extra prefills tagsText, which seeds
     * openTagSelector.
     */
    public static void startQuestion(Context context, String tag) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 4);
        intent.putExtra("tag_topic_has_title", true);
        intent.putExtra("tag_question_tag_name", tag);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in reqType 8, which shares the reqType 0 setup branch but fixes the forum
     * label and requires vote cars.
     */
    public static void startTopic(Context context) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 8);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * reqType 0. The given forum id and name are used only when PrefsHelper has no saved forum.
     */
    public static void startForumTopic(Context context, String fid, String title) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 0);
        intent.putExtra("tag_forum_id", fid);
        intent.putExtra("tag_topic_name", title);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * reqType 10. newCarType 1 makes the OK button show the car guide instead of sending while no
     * vote cars are chosen.
     */
    public static void startCarVote(Context context, String fid, String topicName, int newCarType) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 10);
        intent.putExtra("tag_forum_id", fid);
        intent.putExtra("tag_topic_name", topicName);
        intent.putExtra("tag_new_car_type", newCarType);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_forum_send_topic;
    }

    /**
     * Both actions are passed to onBroadcastReceived below.
     */
    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_topic_end");
        intentFilter.addAction("receiver_single_upload_fail");
        return true;
    }

    /**
     * For a failed single upload, the error dialog gets an empty dismiss listener in place of the
     * one installed in setupByReqType, which finishes the screen. The user stays on the screen
     * after closing the error.
     */
    @Override
    protected void onBroadcastReceived(Intent intent) {
        if ("action_send_topic_end".equals(intent.getAction())) {
            if (!TextUtils.isEmpty(groupId)) {
                return;
            }
        } else if ("receiver_single_upload_fail".equals(intent.getAction())) {
            tipDialog.showError("发送失败，请查看草稿箱", true);
            tipDialog.setOnDismissListener(new TipDialog.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Only the title editor is handled here. Clicks on the content editors reach this method but
     * match no branch.
     */
    @Override
    public void onClick(View v) {
        if (v == titleEdit) {
            sendMsgView.hidePanel(v);
            showKeyboard(v);

            if (v == titleEdit) {
                sendMsgView.hideAtLayout();
            }
        }
    }

    /**
     * Order matters. initEditViews must create sendMsgView and the content editor before findViews
     * builds the first row. findViews must create locator and contentBlocks before setupByReqType
     * uses them. setupByReqType must set originalForumId and originalTopicName before the picker
     * is built from them.
     */
    @Override
    protected void init() {
        reqType = getIntent().getIntExtra("tag_req_type", 0);

        groupId = getIntent().getStringExtra("tag_group_id");

        imageUploadSize = getIntent().getIntExtra("image_upload_size", 0);

        imageApi = ServiceLocator.get(ForumImageApi.class);
        forumService = ServiceLocator.get(ForumService.class);
        videoApi = ServiceLocator.get(ForumVideoApi.class);
        voiceApi = ServiceLocator.get(ForumVoiceApi.class);
        hasTitle = getIntent().getBooleanExtra("tag_topic_has_title", false);
        // Read before initToolbar so the OK-button handler can check it for reqType 10.
        newCarType = getIntent().getIntExtra("tag_new_car_type", 0);

        initToolbar();
        initActOption();
        initEditViews();
        findViews();

        setupByReqType();

        forumPicker = new ForumPickerDialog(this, originalForumId, originalTopicName);
        forumPicker.setOnSelectListener(new ForumPickerDialog.OnForumSelectedListener() {
            @Override
            public void onForumSelected(ForumModel forum) {
                // isForbiddenForum shows its own toast, so a rejected choice just leaves the
                // current forum in place.
                if (forum != null && !isForbiddenForum(forum.getFid())) {
                    ForumSendTopicActivity.this.forumId = forum.getFid();
                    ForumSendTopicActivity.this.forumName = forum.getName();
                    ForumSendTopicActivity.this.barType = forum.getCar_type();
                    // setForum also stores the choice in PrefsHelper, so the next screen opened in
                    // reqType 0, 4, 6, 8 or 10 starts with this forum.
                    setForum(forumName, forumId, barType);
                }
            }
        });
        forumPicker.setCancelListener(new ForumPickerDialog.OnForumCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling reverts to the intent's forum, not to the forum shown before the
                // picker opened.
                ForumSendTopicActivity.this.forumId = originalForumId;
                ForumSendTopicActivity.this.forumName = originalTopicName;
                forumText.setText(ContentFormatter.parseContent(forumName));
            }
        });

        // Paired with unregister in onDestroy. While registered, onEvent receives ActionEvent
        // posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the row model lists, attaches the shared photo picker, and builds the first content
     * row. That row's editor then becomes contentEdit.
     */
    private void findViews() {
        contentText = new StringBuilder();
        imagePaths = new ArrayList<>();
        contentBlocks = new ArrayList<>();

        photoPicker = PhotoPicker.Holder.INSTANCE;
        photoPicker.attach(this);

        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        scrollView = (ScrollView) findViewById(R.id.scrollContent);

        //位置部分
        locationView = findViewById(R.id.llLocation);
        locationText = (TextView) findViewById(R.id.tvLocation);
        // The first row is created empty here. Draft or topic images are merged into it later by
        // addDraftImages.
        addContentBlock(null);
        initLocation();

        sendMsgView.addImgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked against imagePaths as rebuilt by the most recent
                // collectContent call.
                if (imagePaths.size() > 27) {
                    ToastUtils.show(ForumSendTopicActivity.this, "已达到添加图片上限");
                    return;
                }
                addContentBlock(null);
            }
        });
    }

    /**
     * Splits the flat draft image list back into rows. A row closes when it holds 9 URLs or when
     * an image has a description, and that description becomes the text of the next row. Example:
     * A, B (described "x"), C gives rows [A, B] and then [C] with text "x". This is the inverse of
     * collectContent, which attaches a following row's text to the last image of the row before
     * it.
     */
    private void addDraftImages(List<ForumDraftModel.DraftImage> draftImages) {
        if (EmptyUtils.isNotEmpty(draftImages)) {
            List<ContentBlock> groups = new ArrayList<>();
            ContentBlock block = new ContentBlock();
            List<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < draftImages.size(); i++) {
                ForumDraftModel.DraftImage dimg = draftImages.get(i);
                imgUrls.add(dimg.getImageUrl());
                if (imgUrls.size() >= 9 | !EmptyUtils.isEmpty(dimg.getImageDescribe())) {
                    block.setUrls(imgUrls);
                    imgUrls = new ArrayList<>();
                    groups.add(block);

                    block = new ContentBlock();
                    block.setDescribe(dimg.getImageDescribe());
                }
            }
            // The last, possibly empty, group is always added, so groups holds at least one entry.
            block.setUrls(imgUrls);
            groups.add(block);

            for (int i = 0; i < groups.size(); i++) {
                ContentBlock contentBlock = groups.get(i);
                // The first group merges into the row built by findViews, both in its ContentBlock
                // and in its adapter. Later groups each get a new row.
                if (i == 0) {
                    if (imageAdapter != null) {
                        ListData addImgs = new ListData();
                        if (contentBlocks != null && contentBlocks.size() >= 1) {
                            if (contentBlocks.get(0).getUrls() == null) {
                                contentBlocks.get(0).setUrls(contentBlock.getUrls());
                            } else {
                                contentBlocks.get(0).getUrls().addAll(contentBlock.getUrls());
                            }
                        }
                        addImgs.addAll(contentBlock.getUrls());

                        // Only the merged group's own URLs are counted here. At 9 or more, the
                        // add-image tile is removed from the first row.
                        if (addImgs.size() >= 9) {
                            for (Object item : imageAdapter.getItems()) {
                                if (item instanceof AddImageItem) {
                                    imageAdapter.removeItem(item);
                                }
                            }
                        }
                        imageAdapter.insertItems(addImgs, 0);
                    }
                } else {
                    addContentBlock(contentBlock);
                }
            }
        }

        // By now contentEdit points at the first row's editor, so the click, touch and @-count
        // listeners that initEditViews put on the layout's editor are attached again here. Setup
        // branches that return early skip this call.
        contentEdit.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        contentEdit.setOnAtChangeListener(new AtRichEditText.OnAtChangeListener() {
            @Override
            public void onAtInput() {

            }

            @Override
            public void onAtCountChanged(int count) {
                // While the @ panel is selected the badge stays hidden. Otherwise it shows the
                // mention count, or is removed when the count is 0.
                if (sendMsgView.atLayout.isSelected()) {
                    sendMsgView.atNum.setVisibility(View.INVISIBLE);
                } else if (count > 0) {
                    sendMsgView.atNum.setVisibility(View.VISIBLE);
                    sendMsgView.atNum.setText("" + count);
                } else {
                    sendMsgView.atNum.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds one editable row (text, horizontal image list, delete button) and appends its
     * ContentBlock to contentBlocks, keeping the same order as the views. The row's listeners
     * write text and image changes straight into that ContentBlock, which collectContent reads
     * later.
     */
    private void addContentBlock(ContentBlock block) {
        if (contentLayout.getChildCount() > 27) {
            ToastUtils.show(this, "已达到添加上限");
        }

        // A null block starts an empty row. A given block brings images and text, for example from
        // addDraftImages or from overflow photos.
        final ContentBlock current = block == null ? new ContentBlock() : block;
        contentBlocks.add(current);
        final View v = View.inflate(ForumSendTopicActivity.this, R.layout.row_forum_send_content, null);
        contentLayout.addView(v);
        final AtRichEditText editText = (AtRichEditText) v.findViewById(R.id.etContent);
        final RecyclerView recyclerImgs = (RecyclerView) v.findViewById(R.id.recyclerImgs);
        ImageView ivDelete = (ImageView) v.findViewById(R.id.ivDelete);

        final ContentImageAdapter adapter = new ContentImageAdapter();
        // The first row takes over contentEdit and imageAdapter and cannot be deleted. Later rows
        // show their stored text, while the first row's text is filled by the restore methods
        // through contentEdit.
        if (contentLayout.getChildCount() == 1) {
            ivDelete.setVisibility(View.GONE);
            contentEdit = editText;
            imageAdapter = adapter;
        } else {
            if (EmptyUtils.isNotEmpty(current.getDescribe())) {
                editText.setText(current.getDescribe());
            }
        }

        showKeyboard(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit copies the editor's original text into the row's ContentBlock, so the
            // model always matches what was typed.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    current.setDescribe(editText.getOriginalText().toString());
                } else {
                    current.setDescribe("");
                }
            }
        });
        // Focusing a row sends emoji input to that row's editor and resets the bottom panels.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    sendMsgView.setEditTextForEmotion(editText);

                    showKeyboard(view);

                    sendMsgView.hidePanel(view);
                    sendMsgView.hideAtLayout();
                    sendMsgView.hideRankLayout();
                    sendMsgView.showRankLayout();
                    sendMsgView.atLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // This replaces the focus listener on the first row's editor. For the first row it
        // overwrites the listener set just above, and for later rows it sets the same listener on
        // the first row again.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    sendMsgView.setEditTextForEmotion(contentEdit);

                    showKeyboard(view);

                    sendMsgView.hidePanel(view);
                    sendMsgView.hideAtView();
                    sendMsgView.hideVoiceLayout();
                    sendMsgView.hideVideoLayout();
                    sendMsgView.showVideoIcon();
                    sendMsgView.showVoiceLayout();
                }
            }
        });

        // The new row takes focus, so its focus listener retargets emoji input and the keyboard.
        editText.requestFocus();

        recyclerImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerImgs.setAdapter(adapter);

        // Each row has one add tile. It sits at the end of the list whenever the row holds fewer
        // than 9 images.
        final AddImageItem ai = new AddImageItem();
        adapter.register(String.class, new ImageDeleteHolder(new ImageDeleteHolder.OnDeleteListener() {
            @Override
            public void onDelete(String url) {
                if (current.getUrls() != null && current.getUrls().contains(url)) {
                    current.getUrls().remove(url);
                }
                adapter.removeItem(url);
                // After a delete the row has room again, so the tile is added back if it is
                // missing.
                if (adapter.getItems().size() < 9 && !adapter.getItems().contains(ai)) {
                    adapter.addItem(ai);
                }
            }
        }));
        ListData addImgs = new ListData();
        adapter.register(AddImageItem.class, new ImageAddHolder(new ImageAddHolder.OnAddListener() {
            @Override
            public void onAdd(int index) {
                photoPicker.pickPhotos(ForumSendTopicActivity.this, contentBlocks, new PhotoPicker.OnPhotosPickedListener() {
                    @Override
                    public void onPicked(List<String> photos) {

                        if (photos == null || photos.isEmpty()) {
                            return;
                        }

                        // The tile is removed first so currentSize counts only images. The tile is
                        // then added back after the new photos if they fit.
                        adapter.removeItem(ai);
                        ListData pics = new ListData();
                        int currentSize = adapter.getItems().size();
                        // Example: 4 images plus 3 picked gives 7, under 9, so all 3 are added
                        // with the tile. With 4 plus 10, 5 photos fill the row to 9 with no tile,
                        // and the other 5 go to new rows.
                        if (photos.size() + currentSize < 9) {
                            pics.addAll(photos);
                            pics.add(ai);
                            adapter.updateItems(pics);
                            List<String> urls = current.getUrls();
                            if (urls == null) {
                                current.setUrls(photos);
                            } else {
                                urls.addAll(photos);
                            }
                        } else {
                            pics.addAll(photos.subList(0, 9 - currentSize));
                            adapter.updateItems(pics);
                            List<String> urls = current.getUrls();
                            if (urls == null) {
                                current.setUrls(photos.subList(0, 9 - currentSize));
                            } else {
                                urls.addAll(photos.subList(0, 9 - currentSize));
                            }

                            // the photos that do not fit go into new blocks of at most 9
                            List<String> LastBlock = photos.subList(9 - currentSize, photos.size());
                            do {
                                ContentBlock ab = new ContentBlock();
                                List<String> blockUrls = new ArrayList<>();
                                blockUrls.addAll(LastBlock.subList(0, Math.min(9, LastBlock.size())));
                                ab.setUrls(blockUrls);
                                addContentBlock(ab);
                                LastBlock = LastBlock.subList(Math.min(9, LastBlock.size()), LastBlock.size());
                            } while (LastBlock.size() > 0);
                        }
                    }
                });
            }
        }));

        // Prefilled rows (from drafts or overflow) show their URLs before the tile.
        if (!EmptyUtils.isEmpty(current.getUrls())) {
            addImgs.addAll(current.getUrls());
        }

        if (addImgs.size() < 9) {
            addImgs.add(ai);
        }

        adapter.replaceItems(addImgs);

        // Index 0 is protected so the first row, which owns contentEdit and imageAdapter, is never
        // removed. Removing the block keeps contentBlocks aligned with the views.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                int i = contentLayout.indexOfChild(v);
                if (i > 0) {
                    contentLayout.removeViewAt(i);
                    contentBlocks.remove(current);
                }
            }
        });

        // Delayed so the new row has been laid out and getTop is valid. The first row does not
        // scroll, so the screen opens at the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentLayout.getChildCount() != 1)
                    scrollView.scrollTo(0, v.getTop());
            }
        }, 100L);
    }

    /**
     * Puts a tappable forum label in the middle of the toolbar. Tapping it requires login and then
     * loads the user's forums into the picker.
     */
    protected void initToolbar() {
        super.initToolbar();
        getToolbar().setTitle("");

        View v = View.inflate(this, R.layout.row_send_topic_forum, null);
        forumText = (TextView) v.findViewById(R.id.tvForum);
        forumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginChecker.checkLogin(ForumSendTopicActivity.this, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        loadForums(ForumSendTopicActivity.this, AccountUtil.getString(ForumSendTopicActivity.this, AccountUtil.KEY_UID));
                    }
                })) {
                    return;
                }
            }
        });

        getToolbar().setMiddleView(v);
        // Default before setupByReqType, which may change it to 3 or 5.
        topicType = 1;

        if (reqType == 4 || reqType == 10) {
            getToolbar().inflateMenu(R.menu.question_topic_menu);
        } else {
            getToolbar().inflateMenu(R.menu.clforum_send_topic_menu);
        }
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // OK dispatch. reqType 0, 1, 6 and 8 call submit, which saves a draft and starts
                // the submit service. reqType 2 saves the edited draft. reqType 3 uploads and
                // updates the topic directly. reqType 7 validates and creates an activity. reqType
                // 4 and 10 validate and then open the tag selector, whose result (request 104)
                // calls submit.
                if (item.getItemId() == R.id.menu_ok_btn) {
                    if (reqType == 0 || reqType == 1 || reqType == 6 || reqType == 8) {
                        submitting = true;
                        submit();
                    } else if (reqType == 2) {
                        if (saveExistingDraft(false)) {
                            finish();
                        }
                    } else if (reqType == 3) {
                        checkAndSubmit();
                    } else if (reqType == 7) {
                        submitting = true;
                        checkActivityAndSubmit();
                    } else if (reqType == 10 || reqType == 4) {

                        submitting = true;

                        collectContent();
                        if (!validateInput()) return true;

                        // With vote cars chosen, the vote tip is shown and sending continues. With
                        // none and newCarType 1, the guide is shown and sending stops. Otherwise,
                        // if the vote feature was used fewer than 2 times and the guide was not
                        // shown yet, it is shown once and the next tap proceeds.
                        if (reqType == 10) {
                            int usedTimes = CarVoteHelper.getUsedTimes(ForumSendTopicActivity.this);
                            if (!sendMsgView.rankView.getVoteCars().isEmpty()) {
                                CarVoteHelper.showVoteTip(ForumSendTopicActivity.this);
                            } else if (newCarType == 1) {
                                showCarGuide();
                                return true;
                            } else if (usedTimes < 2 && !carGuideShown) {
                                CarVoteHelper.showGuideTip(ForumSendTopicActivity.this);
                                showCarGuide();
                                carGuideShown = true;
                                return true;
                            }
                        }
                        // The loading dialog is dismissed inside openTagSelector, right before the
                        // tag screen opens.
                        tipDialog.showLoading("正在处理贴子");
                        openTagSelector();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Lays a full-screen mask and a pointer image over the window, next to the select-bar text.
     * Tapping the mask removes both.
     */
    private void showCarGuide() {
        final ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        // The pointer uses FrameLayout margins, so the overlay is only added when the decor view
        // is a FrameLayout.
        if (parent instanceof FrameLayout) {
            MaskView maskView = new MaskView(this);
            final ImageView view = new ImageView(ForumSendTopicActivity.this);
            view.setId(R.id.carGuide);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(177.0F),
                    DimenUtils.dpToPx(87.0F));
            view.setLayoutParams(layoutParams);
            view.setImageResource(R.drawable.icon_new_car_ask_choose_car);
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            maskView.setLayoutParams(lp);
            Rect r = new Rect();
            sendMsgView.selectBarText.getGlobalVisibleRect(r);
            // Example: if the select text's global rect has right 600 and top 1500, the image's
            // left margin is 600 minus 15dp and its top margin is 1500 minus 95dp, placing it
            // above and right of the text.
            layoutParams.setMargins(r.right - DimenUtils.dpToPx(15.0F), r.top - DimenUtils.dpToPx(95.0F), 0, 0);
            maskView.setId(R.id.carMask);
            maskView.setType(1);
            maskView.setMaskColor(0);
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.removeView(v);
                    parent.removeView(view);
                }
            });

            parent.addView(maskView);
            parent.addView(view);
        }
    }

    /**
     * Flattens the rows into contentText and imagePaths. Only row 0's text goes into contentText
     * directly. A later row's text becomes the description of the previous row's last image, or,
     * if that row has no images, is appended to contentText after a newline. Example: row 0 "hi"
     * with [a, b], row 1 "x" with [c], row 2 "y" with no images gives text "hi" and images a, b
     * (described "x"), c (described "y").
     */
    private void collectContent() {
        contentText.delete(0, contentText.length());
        imagePaths.clear();

        for (int i = 0; i < contentBlocks.size(); i++) {
            ContentBlock contentBlock = contentBlocks.get(i);
            if (i == 0 && EmptyUtils.isNotEmpty(contentBlock.getDescribe())) {
                contentText.append(contentBlock.getDescribe());
            }
            if (contentBlock.getUrls() != null && !contentBlock.getUrls().isEmpty()) {
                for (String url : contentBlock.getUrls()) {
                    DraftImagePath dip = new DraftImagePath();
                    dip.setUrl(url);
                    imagePaths.add(dip);
                }
            }

            if (contentBlocks.size() > i + 1) {
                Object nextObject = contentBlocks.get(i + 1);
                if (nextObject instanceof ContentBlock) {
                    ContentBlock nextContentBlock = (ContentBlock) nextObject;
                    if (nextContentBlock != null && !TextUtils.isEmpty(nextContentBlock.getDescribe())) {
                        if (contentBlock.getUrls() != null && !contentBlock.getUrls().isEmpty()) {
                            imagePaths.get(imagePaths.size() - 1).setDescribe(nextContentBlock.getDescribe());
                        } else {
                            contentText.append("\n" + nextContentBlock.getDescribe());
                        }
                    }
                }
            }
            // Runs on every pass of the loop, so the draft's stored image list is replaced each
            // time and the last pass stores the complete list.
            if (draftModel != null && draftModel.getDid() != 0) {
                DraftManager.getDefaultSubmitManager().deleteImages(draftModel.getDid());
                DraftManager.getDefaultSubmitManager().saveImages(imagePaths, draftModel.getDid());
            }
        }
    }

    /**
     * With a cached city, the enable preference (default true) decides between showing the city
     * and the add-city prompt, and also sets the view's selected state. Without a cache, the label
     * reflects the helper's state: 2 shows the locating text, anything else the retry text.
     */
    public void refreshLocation(Context context) {
        boolean isEnable = PrefsHelper.getBoolean(context, "location_has_enable", true);
        String cache = LocationPrefs.getString(context, "pre_location_city", null);

        if (!TextUtils.isEmpty(cache)) {
            if (isEnable) {
                locationView.setSelected(false);
                locationText.setText(cache);
            } else {
                locationText.setText("点击添加城市");
                locationView.setSelected(true);
            }
        } else {
            if (LocationHelper.getInstance(context).state == 2) {
                locationText.setText("正在定位中...");
            } else {
                locationText.setText("失败,点击重试");
            }
        }
    }

    /**
     * The click starts a location request only when no city is cached and the helper's state is
     * not already 2. When a city is cached, the click toggles the enable preference and redraws
     * the label.
     */
    private void initLocation() {
        locator = LocationHelper.getInstance(this);
        locator.addListener(locationListener);

        refreshLocation(this);

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnable = PrefsHelper.getBoolean(v.getContext(), "location_has_enable");
                String cache = LocationPrefs.getString(v.getContext(), "pre_location_city", null);

                if (TextUtils.isEmpty(cache)) {
                    if (locator.state != 2) {
                        locationText.setText("正在定位中...");
                        locator.startLocation();
                    }
                } else {
                    PrefsHelper.putBoolean(v.getContext(), "location_has_enable", !isEnable);
                    refreshLocation(v.getContext());
                }
            }
        });
    }

    /**
     * Seeds the selection with tagsText split on commas, then adds stored tags that occur in the
     * title plus content, up to 5 in total. Example: tagsText "a,b" and matching tags c, d, e, f
     * give a, b, c, d, e. The choice comes back as request 104 in onActivityResult.
     */
    private void openTagSelector() {
        ArrayList<String> selectedTags = new ArrayList<>();
        if (!TextUtils.isEmpty(tagsText)) {
            String[] tagsArrays = tagsText.split(",");
            for (String tag : tagsArrays) {
                selectedTags.add(tag);
            }
        }

        List<String> tags = DraftManager.getInstance().queryTags("");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(titleEdit.getOriginalText().toString())) {
            builder.append(titleEdit.getOriginalText().toString());
        }

        // Title and content are joined without a separator before matching, so a tag can also
        // match across the join.
        if (!TextUtils.isEmpty(contentEdit.getOriginalText().toString())) {
            builder.append(contentEdit.getOriginalText().toString());
        }
        String str = builder.toString();

        if (!TextUtils.isEmpty(str) && tags != null && !tags.isEmpty()) {
            for (String tag : tags) {
                if (selectedTags.size() >= 5) {
                    break;
                }

                if (str.indexOf(tag) != -1 && !selectedTags.contains(tag)) {
                    selectedTags.add(tag);
                }
            }
        }

        tipDialog.dismiss();
        QuestionAddTagActivity.start(ForumSendTopicActivity.this, selectedTags, 104);
    }

    /**
     * Same vote and content checks as submit, minus the forum check. Returns true only when all
     * pass.
     */
    private boolean validateInput() {
        String title = titleEdit.getOriginalText().toString();
        if (reqType == 8 &&
                sendMsgView.rankView.getVoteCount() == 0) {
            ToastUtils.show(this, "请添加你想对比的车型，不少于2辆");
        } else if (sendMsgView.rankView.getVoteCount() == 1) {
            ToastUtils.show(this, "请添加你的投票选项，不少于2个");
            submitting = false;
        } else if (!TopicSubmitChecker.checkContent(this, title, contentText.toString())) {
            submitting = false;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Gives the option view a reference back to this screen.
     */
    private void initActOption() {
        actOptionView = (ActOptionView) findViewById(R.id.acti_option_view);
        actOptionView.activity = this;
    }

    /**
     * Wires the title editor and the layout's content editor, and links the bottom send panel.
     * contentEdit is replaced by the first row's editor in findViews, and addDraftImages later
     * moves the content listeners over to it.
     */
    private void initEditViews() {
        titleEdit = (RichEditText) findViewById(R.id.topic_title);
        groupLayout = (RelativeLayout) findViewById(R.id.group);
        contentEdit = (AtRichEditText) findViewById(R.id.topic_content);
        dividerLine = findViewById(R.id.divier_line);
        titleEdit.setOnClickListener(this);
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendMsgView.hideAtLayout();
                    sendMsgView.hidePanel(v);
                    sendMsgView.hideVoiceLayout();
                    sendMsgView.hideVideoLayout();
                    sendMsgView.showVideoIcon();
                    sendMsgView.showVoiceLayout();
                }
            }
        });
        contentEdit.setOnClickListener(this);
        recordVideoView = (RecordVideoView) findViewById(R.id.record_video_view);
        sendMsgView = (SendMsgView) findViewById(R.id.send_msg_view);
        componentFlipper = sendMsgView.componentFlipper;
        pictureNum = sendMsgView.pictureNum;
        sendMsgView.setEditTextForEmotion(contentEdit);
        sendMsgView.hideEmotionLayout();
        sendMsgView.activity = this;

        // Opens the forum list after a login check. reqType 10 setup replaces this listener with
        // one that adds car models.
        sendMsgView.selectBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginChecker.checkLogin(ForumSendTopicActivity.this, true, new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        ForumSendTopicActivity.this.loadForums(ForumSendTopicActivity.this, AccountUtil.getString(ForumSendTopicActivity.this, AccountUtil.KEY_UID));
                    }
                });
            }
        });

        titleEdit.setOnTouchListener(ForumSendTopicActivity.this);
        contentEdit.setOnTouchListener(ForumSendTopicActivity.this);
        contentEdit.setOnAtChangeListener(new AtRichEditText.OnAtChangeListener() {
            @Override
            public void onAtInput() {
                if (reqType == 3 &&
                        topicModel != null) {
                    final String type = topicModel.getType();
                    try {
                        Integer.parseInt(type);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onAtCountChanged(int count) {
                if (sendMsgView.atLayout.isSelected()) {
                    sendMsgView.atNum.setVisibility(View.INVISIBLE);
                } else if (count > 0) {
                    sendMsgView.atNum.setVisibility(View.VISIBLE);
                    sendMsgView.atNum.setText("" + count);
                } else {
                    sendMsgView.atNum.setVisibility(View.GONE);
                }
            }
        });

        sendMsgView.setAtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        groupLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
            }
        }, 500L);
    }

    /**
     * From here on, any tipDialog dismissal finishes the screen, which is how the success dialogs
     * in updateTopic and createActivity close it.
     */
    private void setupByReqType() {
        tipDialog.setOnDismissListener(new TipDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });

        contentEdit.setHint("内容");
        // reqType 0, 4 and 8 share the final else branch. Every other reqType is handled by the
        // branches below.
        if (reqType != 0 && reqType != 4 && reqType != 8) {
            // The forum comes from the one saved by setForum. The translate title extra is written
            // into the content editor, not the title.
            if (reqType == 6) {
                forumId = PrefsHelper.getForumId(this);
                forumName = PrefsHelper.getForumName(this);
                barType = PrefsHelper.getBarType(this);
                translateTitle = getIntent().getStringExtra("tag_question_translate_title");
                topicType = 3;

                sendMsgView.selectBarText.setVisibility(View.GONE);
                forumText.setText(TextUtils.isEmpty(forumName) ? "请选择车轮会" : forumName);
                updateTitleByType();

                if (!TextUtils.isEmpty(translateTitle)) {
                    contentEdit.setText(translateTitle);
                }
            } else if (reqType == 1) {
                forumId = getIntent().getStringExtra("tag_forum_id");
                forumName = getIntent().getStringExtra("tag_topic_name");
                barType = getIntent().getIntExtra("tag_bar_type", 0);
                requestTopicType = getIntent().getIntExtra("tag_topic_type", TYPE_NORMAL);
                if (requestTopicType == TYPE_QUESTION) {
                    topicType = 3;
                } else {
                    topicType = 1;
                    featureId = getIntent().getStringExtra("tag_feature_id");
                }
                forumText.setText(TextUtils.isEmpty(forumName) ? "请选择车轮会" : forumName);
                updateTitleByType();
                draftModel = DraftManager.getDefaultSubmitManager().findDraftByType(topicType);
                if (draftModel != null) {
                    restoreDraft(draftModel, barType);
                }
            } else if (reqType == 2) {
                draftId = getIntent().getIntExtra("tag_draft_id", -1);
                draftModel = DraftManager.getDefaultSubmitManager().findDraftById(draftId);
                restoreDraftModel(draftModel);

                getToolbar().getMenu().findItem(R.id.menu_ok_btn).setTitle("保存");

                if (draftModel != null && !TextUtils.isEmpty(draftModel.getTitle()) && hasTitle) {
                    titleEdit.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                }
            } else if (reqType == 3) {
                topicModel = getIntent().getParcelableExtra("tag_topic_model");

                if (topicModel == null) {
                    finish();
                }
                forumId = topicModel.getFid();
                forumName = topicModel.getForum_name();
                restoreTopic(topicModel);

                if (topicModel != null && !TextUtils.isEmpty(topicModel.getTitle()) && hasTitle) {
                    titleEdit.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                }
            } else if (reqType == 7) {
                pub = getIntent().getIntExtra("tag_pub", 0);

                activityModel = ActivityDraftStore.get(this);
                activityModel.setFid(getIntent().getStringExtra("tag_forum_id"));
                actOptionView.setVisibility(View.VISIBLE);
                getToolbar().setTitle("发起活动");
                contentEdit.setHint("请输入活动介绍(不少于10字)\n介绍越详细越容易吸引车友参与");
                locator.removeListener(locationListener);
                sendMsgView.selectBarText.setVisibility(View.GONE);
                forumText.setVisibility(View.GONE);

                // start_time is stored in seconds and multiplied by 1000 for Calendar, which works
                // in milliseconds. The label shows month and day only.
                if (activityModel.getStart_time() != 0L) {
                    if (activityModel.getStart_time() * 1000L > 0L) {
                        activityCalendar = toCalendar(activityModel.getStart_time() * 1000L);
                    }

                    if (activityCalendar != null) {
                        SimpleDateFormat df2 = new SimpleDateFormat();
                        df2.applyPattern("MM-dd");
                        String timeStr = df2.format(new Date(activityCalendar.getTimeInMillis()));
                        actOptionView.setOptionText(1, true, timeStr);
                    }
                } else {
                    actOptionView.setOptionText(1, false, "活动时间");
                }

                if (TextUtils.isEmpty(activityModel.getLocation())) {
                    actOptionView.setOptionText(2, false, "活动地点");
                } else {
                    actOptionView.setOptionText(2, true, activityModel.getLocation());
                }

                if (TextUtils.isEmpty(activityModel.getContent())) {
                    contentEdit.setText("");
                } else {
                    contentEdit.setText(activityModel.getContent());
                    if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(activityModel.getAt_friend())) {
                        Map atMap = (Map) GsonHolder.getDefault()
                                .fromJson(activityModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                                }.getType());
                        contentEdit.setAtFriends(atMap);
                    }
                }

                actOptionView.timeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker returns milliseconds; they are stored as seconds to match
                        // start_time.
                        final DateTimePickerDialog dialog = new DateTimePickerDialog(ForumSendTopicActivity.this, activityCalendar, null, 0);
                        dialog.setListener(new DateTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(long time) {
                                dialog.dismiss();
                                if (time != 0L) {
                                    activityModel.setStart_time(time / 1000L);
                                    activityCalendar = toCalendar(time);

                                    if (time > 0L) {
                                        activityCalendar = Calendar.getInstance();
                                        activityCalendar.setTimeInMillis(time);
                                    }

                                    if (activityCalendar != null) {
                                        SimpleDateFormat df2 = new SimpleDateFormat();
                                        df2.applyPattern("MM-dd");
                                        String timeStr = df2.format(new Date(activityCalendar.getTimeInMillis()));
                                        actOptionView.setOptionText(1, true, timeStr);
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                });
                topicType = 5;

                draftModel = DraftManager.getDefaultSubmitManager().findDraftByType(topicType);
                if (draftModel != null) {
                    restoreDraft(draftModel, barType);
                }
                sendMsgView.rankLayout.setVisibility(View.GONE);
            } else if (reqType == 10) {
                sendMsgView.setRankVoteButtonVisiable(false);
                sendMsgView.selectBarText.setVisibility(View.VISIBLE);
                sendMsgView.selectBarText.setText("添加车型");
                sendMsgView.selectBarText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMsgView.rankView.openBaojia();
                        if (!sendMsgView.rankLayout.isSelected()) {
                            sendMsgView.selectRankOrVideo(sendMsgView.rankLayout);
                        }
                    }
                });

                originalForumId = getIntent().getStringExtra("tag_forum_id");
                originalTopicName = getIntent().getStringExtra("tag_topic_name");
                String pHostId = PrefsHelper.getForumId(this);
                String pHostName = PrefsHelper.getForumName(this);
                barType = PrefsHelper.getBarType(this);
                translateTitle = getIntent().getStringExtra("tag_question_translate_title");

                // A forum saved by setForum wins over the intent's forum.
                if (!TextUtils.isEmpty(pHostId) && !TextUtils.isEmpty(pHostName)) {
                    forumId = pHostId;
                    forumName = pHostName;
                } else {
                    forumId = originalForumId;
                    forumName = originalTopicName;
                }

                startService(new Intent(this, ServiceQuestionTag.class));

                titleEdit.setVisibility(View.VISIBLE);
                titleEdit.setHint("可输入最多20个字标题");
                topicType = 3;
                ArrayList words = getIntent().getParcelableArrayListExtra("tag_topic_car_vote");
                updateTitleByType();

                draftModel = DraftManager.getDefaultSubmitManager().findDraftByType(topicType);

                // A vote list from the intent must hold 2 to 5 cars, or the screen closes. When it
                // is used, the early return skips draft restore and addDraftImages.
                if (words != null && !words.isEmpty()) {
                    if (words.size() < 2) {
                        ToastUtils.show(getApplicationContext(), "请至少选择2款需要投票的车型");
                        finish();
                        return;
                    }
                    if (words.size() > 5) {
                        ToastUtils.show(this, "最多只能选择5款车型来投票");
                        finish();
                        return;
                    }
                    sendMsgView.rankView.setVoteCars(words);
                    return;
                }
                if (draftModel != null) {
                    restoreDraft(draftModel, barType);
                }
            }
        } else {
            // reqType 0, 4 and 8. The forum is chosen the same way as in reqType 10.
            originalForumId = getIntent().getStringExtra("tag_forum_id");
            originalTopicName = getIntent().getStringExtra("tag_topic_name");
            String pHostId = PrefsHelper.getForumId(this);
            String pHostName = PrefsHelper.getForumName(this);
            barType = PrefsHelper.getBarType(this);

            translateTitle = getIntent().getStringExtra("tag_question_translate_title");

            if (!TextUtils.isEmpty(pHostId) && !TextUtils.isEmpty(pHostName)) {
                forumId = pHostId;
                forumName = pHostName;
            } else {
                forumId = originalForumId;
                forumName = originalTopicName;
            }

            forumText.setText(TextUtils.isEmpty(forumName) ? "请选择车轮会" : forumName);

            // Question mode fixes the label and makes it non-clickable, seeds tagsText from the
            // intent, and starts the tag service.
            if (reqType == 4) {
                forumText.setText("发布问题");
                forumText.setClickable(false);
                topicType = 3;
                tagsText = getIntent().getStringExtra("tag_question_tag_name");
                startService(new Intent(this, ServiceQuestionTag.class));
            } else {
                topicType = 1;
            }

            if (reqType == 8) {
                forumText.setText("选车问题");
                forumText.setClickable(false);
            }

            ArrayList words = getIntent().getParcelableArrayListExtra("tag_topic_car_vote");

            updateTitleByType();
            sendMsgView.selectBarText.setVisibility(View.GONE);
            draftModel = DraftManager.getDefaultSubmitManager().findDraftByType(topicType);

            // Here the intent's vote list may hold 2 to 10 cars. As above, a valid list returns
            // before the draft restore.
            if (words != null && !words.isEmpty()) {
                if (words.size() < 2) {
                    ToastUtils.show(getApplicationContext(), "请至少选择2款需要投票的车型");
                    finish();
                    return;
                }
                if (words.size() > 10) {
                    ToastUtils.show(this, "最多只能选择10款车型来投票");
                    finish();
                    return;
                }
                sendMsgView.rankView.setVoteCars(words);
                return;
            }
            if (draftModel != null) {
                restoreDraft(draftModel, barType);
            }
        }

        // Lays out whatever images the branch loaded into draftImages. With none it only wires the
        // content editor listeners.
        addDraftImages(draftImages);
    }

    /**
     * Returns null for zero or negative times, so callers keep or skip the date label.
     */
    private Calendar toCalendar(long millSecond) {
        if (millSecond <= 0)
            return null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millSecond);
        return cal;
    }

    /**
     * reqType 10 and 8 take precedence over topicType for the title and hint.
     */
    private void updateTitleByType() {
        if (reqType == 10 || reqType == 8) {
            getToolbar().setTitle("选车问题");
            contentEdit.setHint("问题描述(选购新车你有什么疑问吗,让老司机给你参谋参谋)");

        } else if (topicType == 3) {
            getToolbar().setTitle("发布问题");
            contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
        } else if (topicType == 1) {
            getToolbar().setTitle("新话题");
            contentEdit.setHint("内容");
        }
    }

    /**
     * Restores title, content, voice, vote cars, vote texts and video into the views. @-mentions
     * are reattached only when the content is non-empty. The long video path is applied after the
     * short one, so it wins when both exist. The images go to draftImages for addDraftImages.
     */
    public void restoreDraft(ForumDraftModel draftModel, int barType) {
        if (draftModel != null) {
            draftImages = DraftManager.getDefaultSubmitManager().getImages(draftModel.getDid());
            titleEdit.setText(ContentFormatter.parseContent(draftModel.getTitle()));
            contentEdit.setText(ContentFormatter.parseContent(draftModel.getContent()));

            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(draftModel.getAt_friend())) {
                Map atMap = (Map) GsonHolder.getDefault().fromJson(draftModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                }.getType());
                contentEdit.setAtFriends(atMap);
            }
            String voicePath = draftModel.getVoicePath();
            if (!TextUtils.isEmpty(voicePath)) {
                sendMsgView.voiceView.setVoice(draftModel.getVoiceSec(), voicePath);
            }

            ForumDraftModel.DraftExtra draftExtra = draftModel.getDraftExtra();
            if (draftExtra != null && draftExtra.getCarModels() != null) {
                sendMsgView.rankView.setVoteCars(draftExtra.getCarModels());
            }

            if (draftExtra != null && draftExtra.getRankTexts() != null) {
                sendMsgView.rankView.setVoteTexts(draftExtra.getRankTexts());
            }

            if (draftExtra != null && draftExtra.getVideoPath() != null && !draftExtra.getVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getVideoPath().get(0).getPath());
            }

            if (draftExtra != null && draftExtra.getLongVideoPath() != null && !draftExtra.getLongVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getLongVideoPath().get(0).getPath());
            }
        }
    }

    /**
     * Like restoreDraft but keyed by the draft's stype: 3 is a question, 1 a topic, and 2 a reply
     * with the title row hidden. It also takes the forum id from the draft.
     */
    private void restoreDraftModel(ForumDraftModel model) {
        if (model != null) {
            forumId = model.getFid();
            if (model.getStype() == 3) {
                getToolbar().setTitle("发布问题");
                contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
                titleEdit.setText(ContentFormatter.parseContent(model.getTitle()));
                contentEdit.setText(ContentFormatter.parseContent(model.getContent()));
                if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(model.getAt_friend())) {
                    Map atMap = (Map) GsonHolder.getDefault()
                            .fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                            }.getType());
                    contentEdit.setAtFriends(atMap);
                }
            } else if (model.getStype() == 1) {
                getToolbar().setTitle("新话题");
                contentEdit.setHint("内容");
                titleEdit.setText(ContentFormatter.parseContent(model.getTitle()));
                contentEdit.setText(ContentFormatter.parseContent(model.getContent()));

                if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(model.getAt_friend())) {
                    Map atMap = (Map) GsonHolder.getDefault()
                            .fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                            }.getType());
                    contentEdit.setAtFriends(atMap);
                }

            } else if (model.getStype() == 2) {
                getToolbar().setTitle("回复");
                contentEdit.setHint("内容");
                titleEdit.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                contentEdit.setText(ContentFormatter.parseContent(model.getContent()));

                if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(model.getAt_friend())) {
                    Map atMap = (Map) GsonHolder.getDefault()
                            .fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                            }.getType());
                    contentEdit.setAtFriends(atMap);
                }
            }
            String voicePath = model.getVoicePath();
            if (!TextUtils.isEmpty(voicePath)) {
                sendMsgView.voiceView.setVoice(model.getVoiceSec(), voicePath);
            }
            draftImages = DraftManager.getDefaultSubmitManager().getImages(model.getDid());

            ForumDraftModel.DraftExtra draftExtra = model.getDraftExtra();
            if (draftExtra != null && draftExtra.getCarModels() != null) {
                sendMsgView.rankView.setVoteCars(draftExtra.getCarModels());
            }

            if (draftExtra != null && draftExtra.getRankTexts() != null) {
                sendMsgView.rankView.setVoteTexts(draftExtra.getRankTexts());
            }
            if (draftExtra != null && draftExtra.getVideoPath() != null && !draftExtra.getVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getVideoPath().get(0).getPath());
            }

            if (draftExtra != null && draftExtra.getLongVideoPath() != null && !draftExtra.getLongVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getLongVideoPath().get(0).getPath());
            }
        }
    }

    /**
     * Fills the editors from an existing topic. topic_status bit 2 selects the question branch and
     * is checked before bit 1; for example, a status of 3 is treated as a question. Under bit 1,
     * bit 0x800 of the parsed type selects the activity title.
     */
    private void restoreTopic(ForumTopicModel model) {
        if (model == null) {
            return;
        }

        forumId = model.getFid();
        int status = model.getTopic_status();
        if ((status & 2) == 2) {
            getToolbar().setTitle("编辑问题");
            contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
            titleEdit.setText(ContentFormatter.parseContent(model.getTitle()));
            contentEdit.setText(ContentFormatter.parseContent(model.getContent()));

            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(model.getAt_friend())) {
                Map atMap = (Map) GsonHolder.getDefault()
                        .fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                if (atMap != null) {
                    contentEdit.setAtFriends(atMap);
                }
            }
        } else if ((status & 1) == 1) {
            if ((ContentFormatter.parseInt(model.getType(), 0) & 0x800) == 2048) {
                getToolbar().setTitle("编辑活动");
                contentEdit.setHint("内容");
            } else {
                getToolbar().setTitle("编辑话题");
                contentEdit.setHint("内容");
            }
            titleEdit.setText(ContentFormatter.parseContent(model.getTitle()));
            contentEdit.setText(ContentFormatter.parseContent(model.getContent()));

            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(model.getAt_friend())) {
                Map atMap = (Map) GsonHolder.getDefault()
                        .fromJson(model.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                if (atMap != null) {
                    contentEdit.setAtFriends(atMap);
                }
            }
        }

        // Topic images are appended to draftImages with their descriptions, so addDraftImages
        // rebuilds the rows with image text in the right rows.
        imagePaths = new ArrayList<>();
        List<ImageModel> imgs = model.getImg();
        if (imgs != null && imgs.size() != 0) {
            if (draftImages == null) {
                draftImages = new ArrayList<>();
            }
            for (ImageModel img : imgs) {
                if (img != null) {
                    ForumDraftModel.DraftImage di = new ForumDraftModel.DraftImage();
                    di.setImageDescribe(img.getDescription());
                    di.setImageUrl(img.getUrl());
                    draftImages.add(di);
                }
            }
        }

        if (model.getMedia() != null) {
            String url = model.getMedia().getUrl();
            if (!TextUtils.isEmpty(url)) {
                sendMsgView.voiceView.setVoice(ContentFormatter.parseInt(model.getMedia().getSound_time(), 0), url);
            }
        }

        // Vote and video panels are hidden when the topic already has votes or videos.
        if (model.getVote_options() != null && !model.getVote_options().isEmpty()) {
            sendMsgView.rankLayout.setVisibility(View.GONE);
        } else {
            sendMsgView.rankLayout.setVisibility(View.VISIBLE);
        }

        if ((model.getLong_video() != null && !model.getLong_video().isEmpty()) ||
                (model.getShort_video() != null && !model.getShort_video().isEmpty())) {
            sendMsgView.videoLayout.setVisibility(View.GONE);
        } else {
            sendMsgView.videoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning false lets the touch continue to the EditText, so the cursor still moves and the
     * keyboard opens normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == titleEdit) {
            if (isVisible(sendMsgView.componentFlipper)) {
                componentFlipper.setVisibility(View.GONE);
            }

            showKeyboard(titleEdit);

            sendMsgView.hidePanel(v);
            sendMsgView.hideAtLayout();
            sendMsgView.hideEmotionLayout();

            EventBus.getDefault().post(new VideoEvent().setType(3005));
        } else if (v == contentEdit) {
            if (isVisible(componentFlipper)) {
                componentFlipper.setVisibility(View.GONE);
            }

            showKeyboard(contentEdit);
            sendMsgView.setEditTextForEmotion(contentEdit);

            sendMsgView.hidePanel(v);
            sendMsgView.hideAtView();
            sendMsgView.hideVoiceLayout();

            EventBus.getDefault().post(new VideoEvent().setType(3005));
        }
        return false;
    }

    /**
     * Collects the rows first, so the checks and the draft see the current content. reqType 10 and
     * 4 may send without a forum. Other modes flash the forum label and stop.
     */
    public void submit() {
        collectContent();

        if (TextUtils.isEmpty(forumId) && reqType != 10
                && reqType != 4) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_select_bar_aphla);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    forumText.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            forumText.startAnimation(anim);
            ToastUtils.show(this, "还没有选择车轮会");
            submitting = false;
        } else {
            String title = titleEdit.getOriginalText().toString();
            if (reqType == 8 &&
                    sendMsgView.rankView.getVoteCount() == 0) {
                ToastUtils.show(this, "请添加你想对比的车型，不少于2辆");
                submitting = false;
            } else if (sendMsgView.rankView.getVoteCount() == 1) {
                ToastUtils.show(this, "请添加你的投票选项，不少于2个");
                submitting = false;
            } else if (!TopicSubmitChecker.checkContent(this, title, contentText.toString())) {
                submitting = false;
            } else {
                // The post is saved as a draft with state 1 and the submit service is started.
                // finish() runs before the service starts, but the caller has already set
                // submitting, so finish skips its autosave.
                boolean res = draftModel != null ? updateDraft(draftModel, 1, false) : saveNewDraft(1, false);
                if (res) {
                    Intent intent = null;
                    if (topicType == 1) {
                        intent = new Intent("receiver_type_topics");
                    } else if (topicType == 3) {
                        intent = new Intent("receiver_type_question");
                    }
                    localBroadcastManager.sendBroadcast(intent);

                    // With a groupId the screen stays open under a loading dialog, and the
                    // send-end broadcast's early return leaves it there.
                    if (!TextUtils.isEmpty(groupId)) {
                        tipDialog.showLoading("正在发表");
                    } else {
                        finish();
                    }

                    Intent ssIntent = new Intent(this, ServiceSubmitTopic.class);
                    ssIntent.putExtra("type", 0);
                    startService(ssIntent);
                }
            }
        }
    }

    /**
     * Inserts only when fillDraft succeeded, so a transcoding prompt leaves no half-filled draft.
     */
    private boolean saveNewDraft(int state, boolean isFinish) {
        ForumDraftModel draftModel = new ForumDraftModel();
        boolean res = fillDraft(draftModel, state, isFinish);
        if (res) {
            DraftManager.getDefaultSubmitManager().insertDraft(draftModel);
        }
        return res;
    }

    private boolean updateDraft(ForumDraftModel draftModel, int state, boolean isFinish) {
        boolean res = fillDraft(draftModel, state, isFinish);
        if (res) {
            DraftManager.getDefaultSubmitManager().updateDraft(draftModel);
        }
        return res;
    }

    /**
     * Copies the current editor state into the draft. Returns false only for a null draft, or when
     * an unfinished transcode (code 0) must be reported and isFinish is false.
     */
    private boolean fillDraft(final ForumDraftModel draftModel, int state, boolean isFinish) {
        if (draftModel == null) return false;
        String title = titleEdit.getOriginalText().toString();
        String text = contentText.toString();
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            Editable editable = contentEdit.getText();
            AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
            // trim removes trailing spaces. When the last @-mention span ends the text, one space
            // is added back after it.
            if (spans.length != 0 && editable.getSpanEnd(spans[spans.length - 1]) == editable.length()) {
                text = text + " ";
            }
        }
        draftModel.setContent(text);
        draftModel.setTitle(title);
        draftModel.setCtime(System.currentTimeMillis());
        draftModel.setBname(forumName);
        draftModel.setFid(forumId);
        draftModel.setImgPath(imagePaths);
        draftModel.setState(state);
        // pub is set to 1 only for reqType 0, 4 and 8.
        if (reqType == 0 || reqType == 4 || reqType == 8) {
            draftModel.setPub(1);
        }

        draftModel.setUid(AccountUtil.getString(this, AccountUtil.KEY_UID));
        Media voice = sendMsgView.voiceView.getMediaData();
        if (voice != null) {
            draftModel.setVoicePath(voice.getUrl());
            draftModel.setVoiceSec(voice.getVoiceTime());
        }
        draftModel.setAt_friend(GsonHolder.getDefault().toJson(contentEdit.getAtFriend()));

        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
        if (reqType == 10) {
            draftExtra.setAsk_tag("1");
        }

        if (!TextUtils.isEmpty(userAskTag)) {
            draftExtra.setUser_ask_tag(userAskTag);
        }
        List<ForumCarModel> carModels = sendMsgView.rankView.getVoteCars();
        if (carModels != null && !carModels.isEmpty()) {
            draftExtra.setCarModels(carModels);
        }

        List<String> rankTexts = sendMsgView.rankView.getVoteText();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            draftExtra.setRankTexts(rankTexts);
        }

        // A short video path is saved first. Otherwise the transcoded path is requested, which can
        // throw while transcoding. On finish (isFinish) the video is reset and the draft is saved
        // without it. Otherwise error code 0 shows a dialog and aborts, while other codes save
        // without a video.
        String videoPath = sendMsgView.videoView.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            List<ForumDraftModel.VideoPath> paths = new ArrayList<>();
            ForumDraftModel.VideoPath vp = new ForumDraftModel.VideoPath();
            vp.setPath(videoPath);
            paths.add(vp);
            draftExtra.setVideoPath(paths);
        } else {
            draftExtra.setVideoPath(null);
            try {
                String transVideoPath = sendMsgView.videoView.getTransPath();
                if (!TextUtils.isEmpty(transVideoPath)) {
                    List<ForumDraftModel.VideoPath> paths = new ArrayList<>();
                    ForumDraftModel.VideoPath vp = new ForumDraftModel.VideoPath();
                    vp.setPath(transVideoPath);
                    paths.add(vp);
                    draftExtra.setLongVideoPath(paths);
                } else {
                    draftExtra.setLongVideoPath(null);
                }
            } catch (VideoTransException e) {
                e.printStackTrace();
                if (isFinish) {
                    sendMsgView.videoView.resetVideo();
                } else {
                    if (e.getCode() == 0) {
                        DialogBuilder.with(this).setTitle("转码提示").setMessage(e.getMessage()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).create().show();

                        return false;
                    }
                }
            }
        }

        // stype mirrors topicType, and the feature id goes into the extra only for topics.
        if (topicType == 1) {
            draftModel.setStype(1);
            draftExtra.setFeatureId(featureId);
        } else if (topicType == 3) {
            draftModel.setStype(3);
        } else if (topicType == 5) {
            draftModel.setStype(5);
        }

        draftModel.setDraftExtra(draftExtra);

        return true;
    }

    /**
     * Saves an edited draft (reqType 2), starts the submit service, and finishes the screen.
     * Validation depends on stype: 1 and 3 need valid title and content, while others must pass
     * the media check. Choosing cancel in the transcode dialog calls this again with isFinish
     * true, so the video is dropped and the save goes through.
     */
    public boolean saveExistingDraft(final boolean isFinish) {
        if (draftModel == null) return false;
        collectContent();

        String title = "";
        String text = "";
        if (draftModel.getStype() == 1 || draftModel.getStype() == 3) {
            title = titleEdit.getOriginalText().toString();
            text = contentEdit.getOriginalText().toString();

            if (sendMsgView.rankView.getVoteCount() == 1) {
                ToastUtils.show(this, "至少添加2个选项进行投票");
                return false;
            }
            if (!TopicSubmitChecker.checkContent(this, title, text)) {
                return false;
            }
        } else {
            if (sendMsgView.rankView.getVoteCount() == 1) {
                ToastUtils.show(this, "至少添加2个选项进行投票");
                return false;
            }

            if (!TopicSubmitChecker.checkMedia(this, contentText.toString(), imagePaths,
                    sendMsgView.voiceView.getMediaData()))
                return false;
        }

        Media voice = sendMsgView.voiceView.getMediaData();
        if (voice != null) {
            draftModel.setVoicePath(voice.getUrl());
            draftModel.setVoiceSec(voice.getVoiceTime());
        }

        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
        List<ForumCarModel> carModels = sendMsgView.rankView.getVoteCars();
        if (carModels != null && !carModels.isEmpty()) {
            draftExtra.setCarModels(carModels);
        }

        List<String> rankTexts = sendMsgView.rankView.getVoteText();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            draftExtra.setRankTexts(rankTexts);
        }

        String videoPath = sendMsgView.videoView.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            List<ForumDraftModel.VideoPath> paths = new ArrayList<>();
            ForumDraftModel.VideoPath vp = new ForumDraftModel.VideoPath();
            vp.setPath(videoPath);
            paths.add(vp);
            draftExtra.setVideoPath(paths);
            draftExtra.setLongVideoPath(null);
        } else {
            draftExtra.setVideoPath(null);
            try {
                String transVideoPath = sendMsgView.videoView.getTransPath();
                if (!TextUtils.isEmpty(transVideoPath)) {
                    List<ForumDraftModel.VideoPath> paths = new ArrayList<>();
                    ForumDraftModel.VideoPath vp = new ForumDraftModel.VideoPath();
                    vp.setPath(transVideoPath);
                    paths.add(vp);
                    draftExtra.setLongVideoPath(paths);
                } else {
                    draftExtra.setLongVideoPath(null);
                }
            } catch (VideoTransException e) {
                e.printStackTrace();
                if (isFinish) {
                    sendMsgView.videoView.resetVideo();
                } else {
                    if (e.getCode() == 0) {
                        DialogBuilder.with(this).setTitle("转码提示").setMessage("视频转码中，是否等待视频转码完成？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveExistingDraft(true);
                            }
                        }).create().show();
                        return false;
                    }
                }

            }
        }

        // Same trailing-mention space rule as fillDraft.
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            Editable editable = contentEdit.getText();
            AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
            if (spans.length != 0 && editable.getSpanEnd(spans[spans.length - 1]) == editable.length()) {
                text = text + " ";
            }
        }
        draftModel.setTitle(title);
        draftModel.setContent(text);
        draftModel.setImgPath(imagePaths);
        draftModel.setCtime(System.currentTimeMillis());
        draftModel.setAt_friend(GsonHolder.getDefault().toJson(contentEdit.getAtFriend()));
        draftModel.setDraftExtra(draftExtra);

        DraftManager.getDefaultSubmitManager().updateDraft(draftModel);

        Intent intent = new Intent(this, ServiceSubmitTopic.class);
        intent.putExtra("type", 0);
        startService(intent);

        localBroadcastManager.sendBroadcast(new Intent("receiver_type_question"));
        finish();
        return true;
    }

    /**
     * A back press first closes an open bottom panel and only leaves the screen when no panel is
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (isVisible(componentFlipper)) {
            sendMsgView.hidePanel(componentFlipper);
            EventBus.getDefault().post(new VideoEvent().setType(3005));
        } else {
            super.onBackPressed();
        }
    }

    private boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every result goes to the photo picker before the RESULT_OK check, so it also sees cancelled
     * picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoPicker.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        // Result of the forum list screen started by loadForums. setForum is called even when the
        // bundle is missing, and then shows the current forum again.
        if (requestCode == 100) {
            Bundle bundle = data.getBundleExtra("tag_bundle_forum");
            if (bundle != null) {
                String fid = bundle.getString("tag_forum_id");

                if (isForbiddenForum(fid)) return;

                forumId = fid;
                forumName = bundle.getString("tag_topic_name");
            }
            setForum(forumName, forumId, barType);
        } else if (requestCode == 101) {
            if (activityModel != null) {
                activityModel.setLocation(data.getStringExtra("location_addr"));
                activityModel.setA_lat(data.getDoubleExtra("location_lat", 0.0));
                activityModel.setA_lng(data.getDoubleExtra("location_lng", 0.0));
                activityModel.setCity_code(data.getStringExtra("location_city_code"));
                actOptionView.setOptionText(2, true, activityModel.getLocation());
            }
        } else if (requestCode == 102) {
            sendMsgView.rankView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 104) {
            userAskTag = data.getStringExtra("tags");
            submit();
        }
    }

    /**
     * Returns true and shows a toast for one fixed forum id. Both forum selection paths use it.
     */
    private boolean isForbiddenForum(String forumId) {
        boolean isForbidden = false;
        if (TextUtils.equals("5627", forumId)) {
            ToastUtils.show(this, "该车轮会不允许发帖");
            isForbidden = true;
        }
        return isForbidden;
    }

    /**
     * Shows the name and persists the forum through PrefsHelper, which setupByReqType reads to
     * prefill later screens.
     */
    public void setForum(String forumName, String forumId, int barType) {
        if (draftModel != null) {
            draftModel.getTagId();
        }
        forumText.setText(ContentFormatter.parseContent(forumName));
        PrefsHelper.saveForum(getBaseContext(), forumName, forumId, barType);
    }

    /**
     * Fetches up to 25 of the user's forums, starting at "0". A code that fails ResponseCodeUtils
     * is forced to -1, so the next check stops. An empty list opens the full forum selector
     * (request 100). Otherwise the list is sorted and handed to the picker. The isFinishing check
     * comes before any UI work, since the reply can arrive after the screen closed.
     */
    public void loadForums(final Context context, String uid) {
        tipDialog.showLoading("正在加载...");

        forumService.getForumList(uid, 25, null, String.valueOf(0)).enqueue(new Callback<ForumListResponse>() {
            @Override
            public void onResponse(Call<ForumListResponse> call, Response<ForumListResponse> sys) {
                ForumListResponse response = sys.body();

                if (isFinishing()) return;
                tipDialog.dismiss();

                if (context == null || response == null) return;
                if (!ResponseCodeUtils.checkCode(context, response.getCode())) {
                    response.setCode(-1);
                }

                if (response.getCode() != 1) return;

                ForumListData data = response.getData();
                if (data == null) {
                    data = new ForumListData();
                }
                List<ForumModel> forums = data.getForum();

                if (forums == null || forums.size() == 0) {
                    ForumSelector.start(ForumSendTopicActivity.this, 100);
                    return;
                }

                sortForums(forums);

                forumPicker.setForums(forums);
            }

            @Override
            public void onFailure(Call<ForumListResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * Non-host forums with history are ordered by timestamp, newest first. Example: v1 200 and v2
     * 100 gives a difference of 100, so o1 sorts first. Any pair involving a host forum, or a
     * forum without history, compares as equal.
     */
    private void sortForums(List<ForumModel> forums) {
        final Map<String, Long> map = ForumHistoryStore.getHistory(this);
        Collections.sort(forums, new Comparator<ForumModel>() {
            @Override
            public int compare(ForumModel o1, ForumModel o2) {
                int result = 0;
                if (o1.getHost() == 1 || o2.getHost() == 1) return result;

                Long v1 = map.get(o1.getFid());
                Long v2 = map.get(o2.getFid());
                if (v1 != null && v2 != null) {
                    long i = v1 - v2;
                    result = i > 0 ? -1 : i < 0 ? 1 : 0;
                }
                return result;
            }
        });

        //置顶车轮会逻辑处理
        boolean hasHost = forums.size() > 1 && forums.get(0).getHost() == 1 && forums.get(1).getHost() == 1;
        if (hasHost) {
            String lastForum = AccountUtil.getString(this, AccountUtil.KEY_LAST_FORUM);
            int inx = 1;
            for (int i = 0; i < forums.size(); i++) {
                ForumModel f = forums.get(i);
                if (f.getHost_forum() != null && f.getHost_forum().getHostForums() == 1) {
                    if (f.getFid() != null && !f.getFid().equals(lastForum)) {
                        inx = i;
                    }
                }
            }
            forums.remove(inx);
        }
    }

    /**
     * Sends an edit of an existing topic (reqType 3). The trimmed text is used only for the check.
     * The chain of uploads then ends in updateTopic.
     */
    public void checkAndSubmit() {
        collectContent();
        String text = contentText.toString();
        String title = titleEdit.getOriginalText().toString();

        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            Editable editable = contentEdit.getText();
            AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
            if (spans.length != 0 && editable.getSpanEnd(spans[spans.length - 1]) == editable.length()) {
                text = text + " ";
            }
        }

        if (sendMsgView.rankView.getVoteCount() == 1) {
            ToastUtils.show(this, "至少添加2个选项进行投票");
        } else {
            if (TopicSubmitChecker.checkContent(this, title, text)) {
                uploadImagesThenSubmit();
            }
        }
    }

    /**
     * Uploads the short video, records its remote path (clearing the long one), and continues to
     * updateTopic or createActivity. Success for the upload APIs is code 0, while the topic APIs
     * use 1. The local file is copied into the download cache under a name generated from the
     * remote URL, unless that file already exists.
     */
    private void uploadVideo() {
        try {
            final String path = sendMsgView.videoView.getPath();
            final File file = new File(path);
            if (!file.exists()) {
                tipDialog.showError("视频文件没有找到", false);
                return;
            }
            RequestBody body = RequestBody.create(MediaType.parse("video/mp4"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

            videoApi.upload(part).enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    UploadResponse imgResponse = response.body();
                    if (imgResponse == null) {
                        tipDialog.showNetworkError();
                        return;
                    }
                    if (imgResponse.getCode() == 0) {
                        String url = imgResponse.getData().getFile();
                        List<String> paths = new ArrayList<String>();
                        paths.add(url);
                        payload.setVideoPath(paths);
                        payload.setLongVideoPath(null);

                        if (reqType == 3) {
                            updateTopic();
                        } else if (reqType == 7) {
                            createActivity();
                        }

                        // keep a copy of the uploaded file in the download cache
                        String name = new FileNameGenerator().generate(url);
                        String savePath = DownloadManager.getInstance().getDownloadDir();
                        File cacheFile = new File(savePath, name);
                        if (!cacheFile.exists()) {
                            try {
                                FileCopyUtils.copy(file, cacheFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        tipDialog.showFailure(imgResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    tipDialog.showNetworkError();
                }
            });
        } catch (Exception e) {
            tipDialog.showFailure("未知错误导致失败");
        }
    }

    /**
     * Same as uploadVideo but for the transcoded long video. A transcode that is still running
     * (VideoTransException) stops the chain with an error.
     */
    private void uploadTransVideo() {
        final String videoPath;
        try {
            videoPath = sendMsgView.videoView.getTransPath();
        } catch (VideoTransException e) {
            tipDialog.showError(e.getMessage(), false);
            e.printStackTrace();
            return;
        }

        final File file = new File(videoPath);
        if (!file.exists()) {
            tipDialog.showError("视频文件没有找到", false);
            return;
        }

        try {
            RequestBody body = RequestBody.create(MediaType.parse("video/mp4"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

            videoApi.upload(part).enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    UploadResponse imgResponse = response.body();
                    if (imgResponse == null) {
                        tipDialog.showNetworkError();
                        return;
                    }
                    if (imgResponse.getCode() == 0) {
                        String url = imgResponse.getData().getFile();
                        List<String> paths = new ArrayList<String>();
                        paths.add(url);
                        payload.setLongVideoPath(paths);
                        payload.setVideoPath(null);

                        if (reqType == 3) {
                            updateTopic();
                        } else if (reqType == 7) {
                            createActivity();
                        }

                        String name = new FileNameGenerator().generate(url);
                        String savePath = DownloadManager.getInstance().getDownloadDir();
                        File cacheFile = new File(savePath, name);
                        if (!cacheFile.exists()) {
                            try {
                                FileCopyUtils.copy(file, cacheFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        tipDialog.showFailure(imgResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    tipDialog.showNetworkError();
                }
            });
        } catch (Exception e) {
            tipDialog.showFailure("未知错误导致失败");
        }

    }

    /**
     * Builds the edit request from the editors and payload. autoComment is "1" only when the topic
     * had media and the voice count label reads "0". Example: two uploaded images give img[0],
     * description[0], img[1], description[1], and a missing description is sent as "".
     */
    private void updateTopic() {
        String voiceState = sendMsgView.voiceNum.getText().toString();
        String autoComment = topicModel.getMedia() != null && TextUtils.equals(voiceState, "0") ? "1" : "0";

        String content = contentEdit.getOriginalText().toString();
        String title = titleEdit.getOriginalText().toString();
        String atFriend = GsonHolder.getDefault().toJson(contentEdit.getAtFriend());

        List<ForumCarModel> carModels = sendMsgView.rankView.getVoteCars();
        if (carModels != null && !carModels.isEmpty()) {
            payload.setCarModels(carModels);
        }

        List<String> rankTexts = sendMsgView.rankView.getVoteText();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            payload.setRankTexts(rankTexts);
        }

        Map params = new HashMap<>();
        if (uploadedImages != null && uploadedImages.size() != 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {
                params.put("img[" + i + "]", uploadedImages.get(i).getUrl());
                String imgDes = uploadedImages.get(i).getDescribe();
                if (EmptyUtils.isEmpty(imgDes)) {
                    imgDes = "";
                }
                params.put("description[" + i + "]", imgDes);
            }
        }

        if (payload != null) {
            if (!TextUtils.isEmpty(payload.getVoicePath())) {
                params.put("sound", payload.getVoicePath());
            }

            List<ForumCarModel> cms = payload.getCarModels();
            if (cms != null && !cms.isEmpty()) {
                // Car ids are joined with commas, for example 11, 12, 13 becomes "11,12,13". Vote
                // texts are checked after cars, so vote_type ends up 0 when both exist.
                params.put("vote_type", 1);
                StringBuilder ids = new StringBuilder();
                Iterator<ForumCarModel> iterator = cms.iterator();
                while (iterator.hasNext()) {
                    ForumCarModel carModel = iterator.next();
                    if (iterator.hasNext()) {
                        ids.append(String.format("%s,", carModel.getCar_id()));
                    } else {
                        ids.append(String.valueOf(carModel.getCar_id()));
                    }
                }
                params.put("yc_car_style_ids", ids.toString());
            }

            List<String> rankTexts1 = payload.getRankTexts();
            if (rankTexts1 != null && !rankTexts1.isEmpty()) {
                params.put("vote_type", 0);
                params.put("optionText", GsonHolder.getDefault().toJson(rankTexts1));
            }

            if (payload.getVideoPath() != null && !payload.getVideoPath().isEmpty()) {
                params.put("short_video", payload.getVideoPath().get(0));
            }
            if (payload.getLongVideoPath() != null && !payload.getLongVideoPath().isEmpty()) {
                params.put("long_video", payload.getLongVideoPath().get(0));
            }
        }

        forumService.updateTopic(autoComment, title, content, topicModel.getFid(), topicModel.getTid(), null, atFriend, params).enqueue(new Callback<TopicSubmitResponse>() {
            @Override
            public void onResponse(Call<TopicSubmitResponse> call, Response<TopicSubmitResponse> response) {
                TopicSubmitResponse resp = response.body();
                if (resp == null) {
                    tipDialog.showNetworkError();
                    return;
                }
                // On success the updated topic is broadcast, and the success dialog's dismissal
                // finishes the screen through the listener from setupByReqType.
                if (resp.getCode() == 1) {
                    Intent intent = new Intent("action_update_topic");
                    if (resp.getData() != null) {
                        intent.putExtra("action_update_topic_extral", resp.getData().getTopic());
                    }
                    LocalBroadcastManager.getInstance(ForumSendTopicActivity.this).sendBroadcast(intent);
                    tipDialog.showSuccess("提交成功", true);
                } else {
                    tipDialog.showError(resp.getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<TopicSubmitResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });

    }

    /**
     * Checks run in this order: time set, time today or later, place, group, then at least 10
     * characters of text. Each failure resets submitting so finish() can autosave again.
     * start_time is compared in seconds.
     */
    public void checkActivityAndSubmit() {
        collectContent();
        if (activityModel != null) {
            if (activityModel.getStart_time() == 0L) {
                ToastUtils.show(this, "请设置活动时间");
                submitting = false;
            } else if (!ActivityTimeUtils.isToday(activityModel.getStart_time()) &&
                    !ActivityTimeUtils.isInFuture(activityModel.getStart_time())) {
                ToastUtils.show(this, "活动时间无效");
                submitting = false;
            } else if (activityModel.getA_lat() == 0.0 || activityModel.getA_lng() == 0.0 || TextUtils.isEmpty(activityModel.getLocation())) {
                ToastUtils.show(this, "活动地址不能为空");
                submitting = false;
            } else if (activityModel.getGroupId() == 0 || TextUtils.isEmpty(activityModel.getGroupName())) {
                ToastUtils.show(this, "请选择活动群组");
                submitting = false;
            } else {
                String content = contentEdit.getOriginalText().toString();
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    ToastUtils.show(this, "活动描述至少需要10个字");
                    submitting = false;
                } else {
                    uploadImagesThenSubmit();
                }
            }
        }
    }

    /**
     * Sends all values as strings. A cached city code is required; without it location is
     * restarted and the send stops. city_code is put after addLocation, so the activity's own code
     * is what gets sent.
     */
    public void createActivity() {
        if (activityModel == null) {
            submitting = false;
            return;
        }

        String content = contentEdit.getOriginalText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("a_lat", "" + activityModel.getA_lat());
        params.put("a_lng", "" + activityModel.getA_lng());
        params.put("location", activityModel.getLocation());
        params.put("start_time", "" + activityModel.getStart_time());
        params.put("at_friend", GsonHolder.getDefault().toJson(contentEdit.getAtFriend()));
        params.put("gid", "" + activityModel.getGroupId());
        if (!TextUtils.isEmpty(activityModel.getFid())) {
            params.put("fid", activityModel.getFid());
        }

        if (pub == 1) {
            params.put("pub", "" + pub);
        }
        params.put("content", content);

        String cityCode = LocationPrefs.getString(this, "pre_location_city_code", null);
        if (TextUtils.isEmpty(cityCode)) {
            ToastUtils.show(this, "定位失败");
            LocationHelper.getInstance(this).startLocation();
            submitting = false;
            return;
        } else {
            LocationHelper.addLocation(this, params);
        }
        params.put("city_code", activityModel.getCity_code());

        if (!TextUtils.isEmpty(payload.getVoicePath())) {
            params.put("sound", payload.getVoicePath());
        }

        if (uploadedImages != null && uploadedImages.size() != 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {
                params.put("img[" + i + "]", uploadedImages.get(i).getUrl());
                String imgDes = uploadedImages.get(i).getDescribe();
                if (EmptyUtils.isEmpty(imgDes)) {
                    imgDes = "";
                }
                params.put("description[" + i + "]", imgDes);
            }
        }

        List<ForumCarModel> cms = payload.getCarModels();
        if (cms != null && !cms.isEmpty()) {
            params.put("vote_type", "1");
            StringBuilder ids = new StringBuilder();
            Iterator<ForumCarModel> iterator = cms.iterator();
            while (iterator.hasNext()) {
                ForumCarModel carModel = iterator.next();
                if (iterator.hasNext()) {
                    ids.append(String.format("%s,", carModel.getCar_id()));
                } else {
                    ids.append(String.valueOf(carModel.getCar_id()));
                }
            }
            params.put("car_style_ids", ids.toString());
        }

        List<String> rankTexts = payload.getRankTexts();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            params.put("vote_type", "0");
            params.put("optionText", GsonHolder.getDefault().toJson(rankTexts));
        }

        if (payload.getVideoPath() != null && !payload.getVideoPath().isEmpty()) {
            params.put("short_video", payload.getVideoPath().get(0));
        }
        if (payload.getLongVideoPath() != null && !payload.getLongVideoPath().isEmpty()) {
            params.put("long_video", payload.getLongVideoPath().get(0));
        }

        forumService.createActivity(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resp = response.body();
                if (resp == null) {
                    tipDialog.showNetworkError();
                    submitting = false;
                    return;
                }
                int code = resp.get("code").getAsInt();
                // On success the stored activity count goes up by one, the new activity opens by
                // act2_id, and both the activity draft and the topic draft are cleared. submitting
                // stays true, so finish() does not autosave again.
                if (code == 1) {
                    tipDialog.showSuccess("创建成功", false);
                    int activityCountPref = ContentFormatter.parseInt(AccountUtil.getString(ForumSendTopicActivity.this, AccountUtil.KEY_ACTIVITY_COUNT), 0) + 1;
                    AccountUtil.putString(ForumSendTopicActivity.this, AccountUtil.KEY_ACTIVITY_COUNT, String.valueOf(activityCountPref));
                    String actId = resp.getAsJsonObject("data").get("act2_id").getAsString();
                    ForumSingleActivity.startByActivity(ForumSendTopicActivity.this, actId, null, null, null);
                    ActivityDraftStore.clear(ForumSendTopicActivity.this);
                    if (draftModel != null) {
                        DraftManager.getDefaultSubmitManager().removeDraft(draftModel.getDid());
                    }

                    finish();
                    localBroadcastManager.sendBroadcast(new Intent("action_activity_create_success"));
                } else {
                    String msg = resp.get("msg").getAsString();
                    tipDialog.showError(msg, false);
                    submitting = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                tipDialog.showNetworkError();
                submitting = false;
            }
        });
    }

    /**
     * Uploads the recorded voice, stores its remote path, and then goes on to the short video, the
     * transcoded video, or the final request, the same way uploadImagesThenSubmit does when it has
     * no images.
     */
    private void uploadVoice(long time, String voicePath) {
        final File file = new File(voicePath);
        if (!file.exists()) {
            tipDialog.showError("音频文件没有找到", false);
            return;
        }

        try {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
            voiceApi.upload(part, time).enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    UploadResponse imgResponse = response.body();
                    if (imgResponse == null) {
                        tipDialog.showNetworkError();
                        return;
                    }
                    if (imgResponse.getCode() == 0) {
                        String path = imgResponse.getData().getFile();
                        payload.setVoicePath(path);
                        if (TextUtils.isEmpty(sendMsgView.videoView.getPath())) {
                            String transPath = null;
                            try {
                                transPath = sendMsgView.videoView.getTransPath();
                            } catch (VideoTransException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(transPath)) {
                                uploadTransVideo();
                            } else {
                                if (reqType == 3) {
                                    updateTopic();
                                } else if (reqType == 7) {
                                    createActivity();
                                }
                            }
                        } else {
                            uploadVideo();
                        }
                    } else {
                        tipDialog.showError(imgResponse.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    tipDialog.showNetworkError();
                }
            });
        } catch (Exception e) {
            tipDialog.showError("音频文件没有找到", false);
        }
    }

    /**
     * Uploads the local images one by one, then the voice and video, and finally submits.
     */
    private void uploadImagesThenSubmit() {
        tipDialog.showLoading("提交中..");
        if (imagePaths == null || imagePaths.size() == 0) {
            Media voice = sendMsgView.voiceView.getMediaData();
            if (voice != null) {
                uploadVoice(voice.getVoiceTime(), voice.getUrl());
            } else {
                if (TextUtils.isEmpty(sendMsgView.videoView.getPath())) {
                    String transPath = null;
                    try {
                        transPath = sendMsgView.videoView.getTransPath();
                    } catch (VideoTransException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(transPath)) {
                        uploadTransVideo();
                    } else {
                        if (reqType == 3) {
                            updateTopic();
                        } else if (reqType == 7) {
                            createActivity();
                        }
                    }
                } else {
                    uploadVideo();
                }
            }
            return;
        }
        if (uploadIndex >= imagePaths.size()) {
            Media voice = sendMsgView.voiceView.getMediaData();
            if (voice != null) {
                uploadVoice(voice.getVoiceTime(), voice.getUrl());
            } else {
                if (TextUtils.isEmpty(sendMsgView.videoView.getPath())) {
                    String transPath = null;
                    try {
                        transPath = sendMsgView.videoView.getTransPath();
                    } catch (VideoTransException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(transPath)) {
                        uploadTransVideo();
                    } else {
                        if (reqType == 3) {
                            updateTopic();
                        } else if (reqType == 7) {
                            createActivity();
                        }
                    }
                } else {
                    uploadVideo();
                }
            }
            return;
        }

        String url = imagePaths.get(uploadIndex).getUrl();
        final String describe = imagePaths.get(uploadIndex).getDescribe();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {

            try {
                InputStream fis = FileUtils.openStream(this, url);

                int what = 0;
                // what is 2 for a single image and 3 for several.
                if (imagePaths.size() == 1) {
                    what = 2;
                } else if (imagePaths.size() > 1) {
                    what = 3;
                }

                // The whole image is read into memory and sent under the part name "temp", and the
                // reply's "temp" key gives the remote URL.
                byte[] buffer = FileUtils.readBytes(fis);

                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), buffer);
                MultipartBody.Part part = MultipartBody.Part.createFormData("temp", "temp.jpg", body);

                imageApi.uploadImage(what, part).enqueue(new Callback<ImageUploadResponse>() {
                    @Override
                    public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                        ImageUploadResponse imgResponse = response.body();
                        if (imgResponse == null) {
                            tipDialog.showNetworkError();
                            return;
                        }
                        if (imgResponse.getCode() == 0) {
                            Map<String, String> data = imgResponse.getData();
                            if (data != null && data.size() != 0) {
                                if (uploadedImages == null) {
                                    uploadedImages = new ArrayList<DraftImagePath>();
                                }
                                String url = data.get("temp");
                                DraftImagePath draftImagePath = new DraftImagePath(url, describe);
                                uploadedImages.add(draftImagePath);
                            }

                            uploadIndex++;
                            uploadImagesThenSubmit();
                        } else {
                            tipDialog.showError(imgResponse.getMsg(), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                        tipDialog.showNetworkError();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (uploadedImages == null) {
                uploadedImages = new ArrayList<DraftImagePath>();
            }
            uploadIndex++;

            DraftImagePath draftImagePath = new DraftImagePath(url, describe);
            uploadedImages.add(draftImagePath);
            uploadImagesThenSubmit();
        }

    }

    /**
     * Stops voice playback through the courier client and posts the same VideoEvent that touches
     * and back presses use.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (courierClient != null) {
            courierClient.voiceStopPlay();
        }
        EventBus.getDefault().post(new VideoEvent().setType(3005));
    }

    /**
     * Autosaves unsent work as a state-32 draft for reqType 0, 1, 4, 7 and 8. isFinish true means
     * a running transcode drops the video instead of blocking with a dialog. Activity fields are
     * also written to ActivityDraftStore.
     */
    @Override
    public void finish() {
        if (!submitting && (reqType == 1 || reqType == 0 || reqType == 4
                || reqType == 7 || reqType == 8)) {
            collectContent();
            if (draftModel != null) {
                updateDraft(draftModel, 32, true);
            } else {
                saveNewDraft(32, true);
            }

            if (reqType == 7) {
                ActivityDraftStore.save(this, activityModel);
            }
        }

        super.finish();
    }

    /**
     * Removes the location listener and releases the send panel, option view location, recorder
     * and editor before unregistering from EventBus.
     */
    @Override
    protected void onDestroy() {
        locator.removeListener(locationListener);
        sendMsgView.release();
        actOptionView.stopLocation();
        recordVideoView.release();
        if (contentEdit != null) contentEdit.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ActionEvent type 3003 carries the chosen activity group. The label shows the name only when
     * both id and name are present, while the model always takes both, and checkActivityAndSubmit
     * later checks them.
     */
    @Subscribe
    public void onEvent(ActionEvent actionEvent) {
        if (actionEvent.type == 3003) {
            Bundle bundle = actionEvent.extras;
            int groupId = bundle.getInt("topic_acti_group_id");
            String groupName = bundle.getString("topic_acti_group_name");
            if (groupId != 0 && !TextUtils.isEmpty(groupName)) {
                actOptionView.setOptionText(3, true, groupName);
            } else {
                actOptionView.setOptionText(3, false, "活动群组");
            }
            activityModel.setGroupId(groupId);
            activityModel.setGroupName(groupName);
        }
    }
}

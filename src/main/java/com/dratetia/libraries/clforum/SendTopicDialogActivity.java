/*
 * Shows a dialog-style screen for writing a reply to a topic with text, @-mention spans and
 * photos, and keeps unsent work as a stored draft. Callers launch it through the static starters,
 * which put topic, forum, quote and tip values into the Intent. initData reads them back, looks up
 * a draft for the topic and quote pair, wires the views and listeners, then refills the editor
 * from that draft. The photo callbacks keep draftImages and the stored draft images in step with
 * the picker. Sending saves the draft with state 1 and starts ServiceSubmitTopic; leaving without
 * sending saves it with state 32 and returns the text and photo count to the caller.
 */
package com.dratetia.libraries.clforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.TopicSubmitChecker;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clforum.widget.sendMsg.ReplyMsgView;
import com.dratetia.libraries.clforum.widget.sendMsg.TakePhotoView;
import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.span.AtSpan;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.qingmang.base.BaseActivity;

import java.util.List;

/**
 * 描述：回复的Dialog
 */
public class SendTopicDialogActivity extends BaseActivity {
    /**
     * Looked up once per instance and may be null, so both tip-service calls check it first.
     */
    AppCourierClient courierClient= CourierManager.getInstance().getClient(AppCourierClient.class);
    /**
     * Compared in initData and onDestroy to decide whether the tip service is started and stopped.
     */
    private String clientName= CourierManager.getInstance().getClientName();
    private ReplyMsgView replyMsgView;
    private View cancelButton;
    private View confirmButton;
    private TextView tipsView;
    private AtRichEditText contentEditText;
    /**
     * Read from the auth id extra; copied into every saved draft and used by finish to look up a
     * draft id when sendTopicType is 6.
     */
    private String authId;
    private String forumId;
    private String topicId;
    private String forumName;
    private String quoteId;
    private String tipsMsg;
    /**
     * Defaults to 0 when the extra is absent; only the value 2 changes behaviour, in the switch at
     * the end of initData.
     */
    private int clickType;
    /**
     * Defaults to 2 when the extra is absent; it is stored on the draft, and the value 6 adds
     * extra fields to the result in finish.
     */
    private int sendTopicType;
    /**
     * Null when DraftManager has no draft for this topic and quote; every save then inserts a new
     * model instead of updating.
     */
    private ForumDraftModel draft;
    /**
     * Stays false until submitTopic accepts the content, and finish reads it to choose between
     * saving a state-32 draft and skipping the save.
     */
    private boolean submitted;
    private View panelButton;
    private ViewFlipper panelFlipper;
    private TakePhotoView takePhotoView;
    private TextView photoCountView;
    /**
     * Loaded in fillDraft only when a draft exists; its index order matches the picker positions,
     * which onPhotoRemoved relies on to delete the right stored image.
     */
    private List<ForumDraftModel.DraftImage> draftImages;

    /**
     * The result comes back to the fragment's onActivityResult rather than the host activity's.
     */
    public static void startForResultFromFragment(Fragment fragment, String forumId, String topicId, String forumName, String postUid,
                                                  String tips, int clickType, int requestCode) {

        Intent intent = new Intent(fragment.getActivity(), SendTopicDialogActivity.class);
        intent.putExtra("tag_send_dialog_topics", topicId);
        intent.putExtra("tag_send_dialog_forum_name", forumName);
        intent.putExtra("tag_send_dialog_quote_id", postUid);
        intent.putExtra("tag_send_dialog_tips_msg", tips);
        intent.putExtra("tag_send_dialog_click_type", clickType);
        intent.putExtra("tag_forum_id", forumId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromActivity(Activity act, String forumId, String topicId, String forumName, String postUid,
                                                  String tips, int clickType, int requestCode) {
        Intent intent = new Intent(act, SendTopicDialogActivity.class);
        intent.putExtra("tag_send_dialog_topics", topicId);
        intent.putExtra("tag_send_dialog_forum_name", forumName);
        intent.putExtra("tag_send_dialog_quote_id", postUid);
        intent.putExtra("tag_send_dialog_tips_msg", tips);
        intent.putExtra("tag_send_dialog_click_type", clickType);
        intent.putExtra("tag_forum_id", forumId);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * No forum id extra is set, so forumId stays null in the opened screen.
     */
    public static void startForResultNoForum(Activity act, String topicId, String forumName, String postUid,
                                             String tips, int clickType, int requestCode) {
        Intent intent = new Intent(act, SendTopicDialogActivity.class);
        intent.putExtra("tag_send_dialog_topics", topicId);
        intent.putExtra("tag_send_dialog_forum_name", forumName);
        intent.putExtra("tag_send_dialog_quote_id", postUid);
        intent.putExtra("tag_send_dialog_tips_msg", tips);
        intent.putExtra("tag_send_dialog_click_type", clickType);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without a result and sets no click type, so clickType falls back to 0 and no photo
     * panel opens.
     */
    public static void start(Context context, String forumId, String topicId, String forumName, String postUid,
                             String tips) {
        Intent intent = new Intent(context, SendTopicDialogActivity.class);
        intent.putExtra("tag_send_dialog_topics", topicId);
        intent.putExtra("tag_send_dialog_forum_name", forumName);
        intent.putExtra("tag_send_dialog_quote_id", postUid);
        intent.putExtra("tag_send_dialog_tips_msg", tips);
        intent.putExtra("tag_forum_id", forumId);
        context.startActivity(intent);
    }

    /**
     * No quote id is sent, so the draft lookup and the saved draft both use a null quote.
     */
    public static void startWithoutQuote(Context context, String forumId, String topicId, String forumName, String tips) {
        Intent intent = new Intent(context, SendTopicDialogActivity.class);
        intent.putExtra("tag_send_dialog_topics", topicId);
        intent.putExtra("tag_send_dialog_forum_name", forumName);
        intent.putExtra("tag_send_dialog_tips_msg", tips);
        intent.putExtra("tag_forum_id", forumId);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.clforum_activit_dialog_reply;
    }


    @Override
    public void initData() {
        // Any string extra the launcher did not set comes back as null here.
        authId = getIntent().getStringExtra("tag_send_dialog_auth_id");
        topicId = getIntent().getStringExtra("tag_send_dialog_topics");
        quoteId = getIntent().getStringExtra("tag_send_dialog_quote_id");
        tipsMsg = getIntent().getStringExtra("tag_send_dialog_tips_msg");
        forumName = getIntent().getStringExtra("tag_send_dialog_forum_name");
        forumId = getIntent().getStringExtra("tag_forum_id");
        clickType = getIntent().getIntExtra("tag_send_dialog_click_type", 0);
        sendTopicType = getIntent().getIntExtra("tag_send_dialog_send_topic_type", 2);
        // Fetched before the listeners are wired, because the photo callbacks and fillDraft need
        // draft.getDid() to tie images to it.
        draft = DraftManager.getInstance().findDraft(topicId, quoteId);
        cancelButton = findViewById(R.id.cance_btn);
        confirmButton = findViewById(R.id.sure_btn);
        tipsView = (TextView) findViewById(R.id.lc_tv);
        contentEditText = (AtRichEditText) findViewById(R.id.reply_content_tv);
        replyMsgView= (ReplyMsgView) findViewById(R.id.reply_msg_view);
        replyMsgView.showAtLayout();
        initInputViews();
        // The tip service is started only for the "Dratetia" client, and onDestroy stops it under
        // the same condition so the start and stop calls pair up.
        if(courierClient!=null&& TextUtils.equals(clientName, "Dratetia")){
            courierClient.startTipService(this);
        }
        // Clearing the photo panel and showing the keyboard; setFocusable(true) undoes the
        // unfocusable state that clickType 2 leaves on the editor.
        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEditText.setFocusable(true);
                replyMsgView.hidePanel(v);
                showKeyboard();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The analytics event and ForumConfig.recordSubmit run before the login and content
        // checks, so they count taps rather than sends that go through.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(SendTopicDialogActivity.this, "101_cln_detail", "发表");
                ForumConfig.recordSubmit(SendTopicDialogActivity.this);
                submitTopic(topicId);
            }
        });

        replyMsgView.takePhotoView.setChangeListener(new TakePhotoView.PhotoChangeListener() {
            @Override
            public void onPhotoAdded(int photoCount, DraftImagePath imagePath) {


                // Images are only persisted when a draft exists; each is saved with state 0 and
                // joins draftImages only if saveImage reports success.
                if (draft != null) {
                    ForumDraftModel.DraftImage image = new ForumDraftModel.DraftImage();
                    image.setImageUrl(imagePath.getUrl());
                    image.setImageDraftId(draft.getDid());
                    image.setImageState(0);
                    image.setImageDescribe(imagePath.getDescribe());
                    if (DraftManager.getInstance().saveImage(image, null)) {
                        draftImages.add(image);
                    }
                }

                // The badge is hidden at zero and otherwise shows the count, for example "3" after
                // a third photo.
                if (photoCount == 0) {
                    photoCountView.setVisibility(View.GONE);
                } else {
                    photoCountView.setText(String.valueOf(photoCount));
                    photoCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPhotoRemoved(int photoCount, int position) {
                // A position past the end of draftImages is ignored; an entry with a null image id
                // is dropped from the list without a store delete.
                if (draft != null) {
                    if (draftImages == null) return;
                    if (position < draftImages.size()) {
                        ForumDraftModel.DraftImage imagePath = draftImages.get(position);
                        if (imagePath.getImageId() != null) {
                            DraftManager.getInstance().deleteImage(imagePath.getImageId());
                        }
                        draftImages.remove(position);
                    }
                }
                if (photoCount == 0) {
                    photoCountView.setVisibility(View.GONE);
                } else {
                    photoCountView.setText(String.valueOf(photoCount));
                    photoCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPhotosChanged(int photoCount, List<DraftImagePath> imagePaths) {


                // Replaces every stored image of the draft: with three paths, all old rows are
                // deleted and three new ones saved and listed. An empty or null list leaves the
                // stored images as they were.
                if (imagePaths != null && imagePaths.size() != 0 && draft != null) {
                    DraftManager.getInstance().deleteImages(draft.getDid());
                    draftImages.clear();
                    List<ForumDraftModel.DraftImage> images = DraftManager.getInstance().saveImages(imagePaths, draft.getDid());
                    draftImages.addAll(images);
                }


                if (photoCount == 0) {
                    photoCountView.setVisibility(View.GONE);
                } else {
                    photoCountView.setText(String.valueOf(photoCount));
                    photoCountView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Besides opening the picture panel, the editor is made unfocusable so it does not take
        // focus while the panel is up.
        switch (clickType) {
            case 2: //弹框完毕后打开相册
                replyMsgView.pictureLayout.performClick();
                contentEditText.setFocusable(false);
                break;
        }
        // Runs last because it needs photoCountView and takePhotoView, which initInputViews
        // assigns.
        fillDraft();
    }

    private void initInputViews() {
        // The fields below are aliases for replyMsgView's children, kept so submitTopic and finish
        // can reset or read them directly.
        replyMsgView.activity = this;
        panelButton = replyMsgView.pictureLayout;
        photoCountView = replyMsgView.pictureNum;
        panelFlipper = replyMsgView.componentFlipper;
        takePhotoView = replyMsgView.takePhotoView;
        takePhotoView.setStartObject(this);
        replyMsgView.setEditTextForEmotion(contentEditText);

        // 延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the UI thread, so this runs there 500 ms after setup.
                InputMethodManager inputManager = (InputMethodManager) SendTopicDialogActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEditText, 0);
            }
        }, 500);

        // Falls back to a fixed reply label when the launcher gave no tip text.
        if (tipsMsg != null) {
            tipsView.setText(tipsMsg);
        } else {
            tipsView.setText("回复");
        }
    }

    /**
     * 填充草稿内容
     */
    private void fillDraft() {
        if (draft != null) {
            // The stored content is passed through ContentFormatter.parseContent before it is
            // shown, undoing the format fillDraftModel saved.
            contentEditText.setText(ContentFormatter.parseContent(draft.getContent()));
            if (!TextUtils.isEmpty(draft.getVoicePath())) {
            }
            // Each stored image is rebuilt as a DraftImagePath and appended to the picker's items,
            // and the badge shows the total, such as "2" for two images.
            draftImages = DraftManager.getInstance().getImages(draft.getDid());

            if (draftImages != null && draftImages.size() != 0) {
                photoCountView.setVisibility(View.VISIBLE);
                photoCountView.setText(String.valueOf(draftImages.size()));
                for (int i = 0; i < draftImages.size(); i++) {
                    ForumDraftModel.DraftImage image = draftImages.get(i);
                    DraftImagePath imagePath = new DraftImagePath(image.getImageUrl(), image.getImageDescribe());
                    replyMsgView.takePhotoView.getItems().add(imagePath);
                }
            }

        }
    }

    public void submitTopic(final String sendingTopic) {
        //如果是进行中的回复在这儿登陆
        LoginChecker.checkLogin(this, true, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {

                // A null topic shows a failure toast and leaves the dialog open with its content.
                if (sendingTopic == null) {
                    ToastUtils.show(SendTopicDialogActivity.this, "发送失败,请稍后重试");
                    return;
                }
                String content = contentEditText.getOriginalText().toString();


                // When the checker refuses the content, nothing else happens here and the dialog
                // stays open.
                if (TopicSubmitChecker.check(getBaseContext(), content, takePhotoView.getImgUris())) {
                    // Set only once the reply goes out, so a declined login or refused content
                    // still leaves finish() to keep the state-32 draft.
                    submitted = true;
                    // The draft is stored with state 1 before the service intent with type 1 is
                    // started.
                    if (null == draft) {
                        saveNewDraft(1);
                    } else {
                        updateDraft(draft, 1);
                    }
                    Intent intent = new Intent(SendTopicDialogActivity.this, ServiceSubmitTopic.class);
                    intent.putExtra("type", 1);
                    startService(intent);
                    // The editor and photo views are cleared before finish, which reads them; with
                    // submitted true, finish no longer saves them.
                    contentEditText.setText("");
                    panelButton.setSelected(false);
                    panelFlipper.setVisibility(View.GONE);
                    hideKeyboard();
                    photoCountView.setVisibility(View.GONE);
                    takePhotoView.clearPhotos();
                    finish();
                }
            }
        });
    }

    /**
     * 重新保存一条新数据
     */

    private void saveNewDraft(int state) {
        // With no topic id nothing is stored and a toast is shown; the caller still continues
        // afterwards, so finish still sets its result.
        if (topicId == null) {
            ToastUtils.show(this, "发送失败,请稍后重试");
            return;
        }
        ForumDraftModel model = new ForumDraftModel();
        fillDraftModel(model, state);
        DraftManager.getInstance().insertDraft(model);
    }

    /**
     * 更新草稿信息
     *
     * @param model 要更新的model
     * @param state 要更新的状态
     */
    private void updateDraft(ForumDraftModel model, int state) {
        fillDraftModel(model, state);
        DraftManager.getInstance().updateDraft(model);
    }


    /**
     * 将model填充完整
     *
     * @param model 需要入库的模型
     * @param state 状态
     */
    private void fillDraftModel(ForumDraftModel model, int state) {
        if (model != null) {
            // The text is trimmed, then one space is added back if the last AtSpan ends at the end
            // of the editable. Example: "hi @Ann" with the span over "@Ann" is stored as "hi @Ann
            // ". Empty text is stored unchanged.
            String content = contentEditText.getOriginalText().toString();
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
                Editable editable = contentEditText.getText();
                AtSpan[] spans = editable.getSpans(0, editable.length(),
                        AtSpan.class);
                if (spans.length != 0) {
                    if (editable.getSpanEnd(spans[spans.length - 1]) == editable.length())
                        content += " ";
                }
            }
            model.setContent(content);
            // The timestamp is overwritten on every save, so it reflects the last save rather than
            // creation.
            model.setCtime(System.currentTimeMillis());
            model.setAuthId(authId);
            model.setTid(topicId);
            model.setImgPath(takePhotoView.getItems());
            // The quote is only set when a quote id exists; otherwise the model keeps whatever
            // quote it already held.
            if (quoteId != null) {
                model.setQuote(ContentFormatter.parseQuote(quoteId));
            }


            model.setBname(forumName);
            model.setState(state);
            model.setStype(sendTopicType);
            // The user id is read from ForumConfig on each save rather than from the Intent.
            model.setUid(ForumConfig.getUid(SendTopicDialogActivity.this));
        }
    }




    @Override
    public void finish() {
        // Not submitted: the draft is saved with state 32 and the result carries the photo count
        // and the raw editor text. Submitted with any type but 6: no result is set, so the caller
        // gets Activity's default RESULT_CANCELED.
        if (!submitted) {
            if (null != draft) {
                updateDraft(draft, 32);
            } else {
                saveNewDraft(32);
            }
            Intent intent = new Intent();
            intent.putExtra("result_tag_camera_num", takePhotoView.getItems().size());
            intent.putExtra("result_tag_content", contentEditText.getOriginalText().toString());
            if (sendTopicType == 6) {
                // findDraftId returns -1 when no draft matches authId, and the draft id extra is
                // then left out.
                int draftId = DraftManager.getInstance().findDraftId(authId);
                if (-1 != draftId) {
                    intent.putExtra("result_tag_car_card_draft_id", draftId);
                }
            }
            setResult(RESULT_OK, intent);
        } else {
            if (sendTopicType == 6) {
                Intent intent = new Intent();
                intent.putExtra("result_tag_car_card_reply_start", true);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
        // Called right after super.finish so the exit uses the slide-out-to-bottom animation.
        overridePendingTransition(R.anim.clforum_activity_nothing, R.anim.clforum_slide_out_bottom);

    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initData has assigned the view.
        if (null != replyMsgView) {
            replyMsgView.release();
        }
        // Uses the same condition as initData, so a stop only follows a start.
        if(courierClient!=null&& TextUtils.equals(clientName, "Dratetia")){
            courierClient.stopTipService(this);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded because takePhotoView launches its pickers from this activity, so their
        // results arrive here first.
        replyMsgView.takePhotoView.onActivityResult(requestCode, resultCode, data);
    }
}

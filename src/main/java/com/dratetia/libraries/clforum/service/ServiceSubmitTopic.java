/*
 * A started, unbound service that sends queued forum drafts one at a time. For each draft it
 * uploads local images, then voice, then short and long video, and records each remote result
 * through the submit manager. It then posts the draft as a topic or a reply using the collected
 * paths. Control runs through one Handler loop: message 5 fetches the next draft, step 1 marks it
 * submitting, and step 4 picks the next pending resource; each successful upload posts step 4
 * again until dispatchSubmit sends the post. The busy flag keeps a start command from launching a
 * second pass. Outcomes go out as local broadcasts and a single status notification.
 */
package com.dratetia.libraries.clforum.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.api.ForumImageApi;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.api.ForumVideoApi;
import com.dratetia.libraries.clforum.api.ForumVoiceApi;
import com.dratetia.libraries.clforum.draft.SubmitManager;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.dratetia.ImageUploadResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicPostResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicSubmitResponse;
import com.dratetia.libraries.clforum.model.dratetia.UploadResponse;
import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;
import com.dratetia.libraries.clforum.utils.FileCopyUtils;
import com.dratetia.libraries.clforum.utils.FileUtils;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clforum.utils.GsonHolder;
import com.dratetia.libraries.clforum.utils.prefs.PrefsHelper;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.naming.FileNameGenerator;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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

/**
 * Desc: 处理帖子发送的事情
 */
public class ServiceSubmitTopic extends Service {

    /**
     * When non-null, getSubmitManager returns this instead of choosing a manager from submitType.
     */
    private SubmitManager submitManagerOverride;

    /**
     * Public and static so other components can read it: set true when a draft starts submitting,
     * and false when the queue runs empty or the service is destroyed.
     */
    public static boolean sending = false;

    private LocalBroadcastManager broadcastManager;
    /**
     * True while the handler loop owns a draft; failure callbacks and the end of the queue clear
     * it, and onStartCommand only starts a pass when it is false.
     */
    private boolean busy;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Comes from the "type" extra of the latest start intent; getSubmitManager maps 0 to the
     * default manager and any other value to the alternate one.
     */
    private int submitType;
    private ForumService topicApi;
    private ForumVoiceApi voiceApi;
    private ForumVideoApi videoApi;
    private ForumImageApi imageApi;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        busy = false;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is created here and mutated by every updateNotification call, so ticker and
        // text carry over between notices unless overwritten.
        notificationBuilder = buildNotification("", "");
        topicApi = ServiceLocator.get(ForumService.class);
        voiceApi = ServiceLocator.get(ForumVoiceApi.class);
        videoApi = ServiceLocator.get(ForumVideoApi.class);
        imageApi = ServiceLocator.get(ForumImageApi.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous submitType.
        if (intent != null) {
            submitType = intent.getIntExtra("type", 0);
        }
        // While a pass is running, a new start only updates submitType. Because getSubmitManager
        // reads submitType on every call, later steps of the running pass use the manager that
        // type selects.
        if (!busy) {
            handler.sendEmptyMessage(5);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Looked up on every use rather than cached, so the manager follows the current submitType
     * unless an override is set.
     */
    private SubmitManager getSubmitManager(){
        if (submitManagerOverride == null){
            return submitType == 0 ?
                    DraftManager.getDefaultSubmitManager() :
                    DraftManager.getAlternateSubmitManager();
        }

        return submitManagerOverride;
    }

    /**
     * Returns null, so the service cannot be bound; work starts only through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 上传图片
     *
     * @param topicModel
     * @param draftImage
     * @throws IOException
     */
    private void uploadImage(final ForumDraftModel topicModel, final ForumDraftModel.DraftImage draftImage) throws IOException {
        File imageFile = new File(draftImage.getImageUrl());
        // The same message serves the missing-file branch and the success callback, so either path
        // goes back to step 4 with this draft and images are uploaded one per pass.
        final Message message = new Message();
        message.what = 4;// continue with the same draft
        message.obj = topicModel;
        //图片文件不存在时，删除相应数据，去发下一张图片
        if (!imageFile.exists()) {
            // Dropping the record stops step 4 from finding this missing image again; without it
            // the loop would pick the same entry on every pass.
            getSubmitManager().removeImage(draftImage.getImageId());
            handler.sendMessage(message);
        } else {
            // Draft type 1 uploads with catalog 2 and any other draft type with catalog 3.
            int catalog_type = getSubmitManager().getDraftType(topicModel.getDid()) == 1 ? 2 : 3;//查询type
            InputStream stream;
            // GIF files are opened directly from their path; other images go through
            // FileUtils.openStream, which reports a missing source by returning null.
            if (GifUtils.isGif(draftImage.getImageUrl())) {
                try {
                    stream = new FileInputStream(draftImage.getImageUrl());
                } catch (FileNotFoundException e) {
                    updateNotification(2, topicModel.getDid(), "gif文件未找到", topicModel.getStype());
                    return;
                }
            } else {
                stream = FileUtils.openStream(getBaseContext(), draftImage.getImageUrl());
                if (stream == null) {
                    updateNotification(2, topicModel.getDid(), "图片文件未找到", topicModel.getStype());
                    return;
                }
            }

            // read the content of file
            byte[] buffer = FileUtils.readBytes(stream);
            //提交图片上传请求
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), buffer);
            // The part name "temp" is the key read back from the response map below, so the two
            // must stay equal.
            MultipartBody.Part body = MultipartBody.Part.createFormData("temp", imageFile.getName(), requestFile);
            imageApi.uploadImage(catalog_type, body).enqueue(new Callback<ImageUploadResponse>() {
                @Override
                public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                    //成功
                    ImageUploadResponse params = response.body();
                    // Retrofit gives a null body for non-2xx replies and for empty ones; both end
                    // the pass with a type 2 notice.
                    if (params == null) {
                        busy = false;
                        updateNotification(2, topicModel.getDid(), "图片上传失败", topicModel.getStype());
                        return;
                    }
                    // Upload endpoints report success with code 0, while the topic and reply
                    // endpoints use code 1.
                    if (params.getCode() == 0) {
                        Map<String, String> paths = params.getData();
                        if (paths != null && paths.size() != 0) {
                            // When data is null or empty, no remote path is saved, but the loop
                            // still goes on to step 4.
                            String remotePath = paths.get("temp");
                            getSubmitManager().saveImagePath(draftImage.getImageId(), remotePath, 1);
                        }
                        //继续发下一张图片
                        handler.sendMessage(message);
                    } else {
                        // A server rejection ends the pass and shows the server's message through
                        // a type 4 notice.
                        busy = false;
                        updateNotification(4, topicModel.getDid(), params.getMsg(), topicModel.getStype());
                    }
                }

                @Override
                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                    //失败
                    busy = false;
                    // Transport failures use type 2, whose notice tells the user to resubmit from
                    // the drafts box.
                    updateNotification(2, topicModel.getDid(), "图片上传失败", topicModel.getStype());
                }
            });
        }
    }


    /**
     * 发起提交
     *
     * @param draftImages
     * @param draftModel
     */
    private void dispatchSubmit(ArrayList<DraftImagePath> draftImages, ForumDraftModel draftModel) {
        //发帖
        if (draftModel.getStype() == 1) {
            // Stype picks the call: 1 posts a topic with type 1, 3 posts a topic with type 2, and
            // 2 posts a reply.
            submitTopic(draftModel, draftImages, 1);
        }
        //回复
        else if (draftModel.getStype() == 2) {
            submitReply(draftModel, draftImages);
        }
        else if (draftModel.getStype() == 3) {
            submitTopic(draftModel, draftImages, 2);
        } else if (draftModel.getStype() == 6) {

        }
    }

    /**
     * Collects every optional form field from the draft into one map, then calls createTopic with
     * the title, content, forum and tag ids, type and exposure fields. Success removes the draft
     * and shows a type 1 notice, which moves on to the next draft.
     */
    public void submitTopic(final ForumDraftModel topicsModel, ArrayList<DraftImagePath> draftImages, int type) {
        HashMap<String, String> filePaths = new HashMap<>();
        if (!TextUtils.isEmpty(topicsModel.getVoicePath())) {
            filePaths.put("sound", topicsModel.getVoicePath());
        }
        if (draftImages != null && draftImages.size() != 0) {//附加图片
            int size = draftImages.size();
            for (int i = 0; i < size; i++) {
                // Keys are indexed per image. For two images the map gets img[0], img[1],
                // description[0] and description[1]; a missing description is sent as an empty
                // string so the indices stay paired.
                filePaths.put("img[" + i + "]", draftImages.get(i).getUrl());
                String description = !TextUtils.isEmpty(draftImages.get(i).getDescribe()) ? draftImages.get(i).getDescribe() : "";
                filePaths.put("description[" + i + "]", description);
            }
        }

        //添加地理位置
        if (PrefsHelper.getBoolean(this, "location_has_enable") || topicsModel.getPub() == 1) {
            // Full location is added when the location pref is on, and also whenever the draft is
            // anonymous (pub 1). Otherwise only a cached city code is sent, if there is one.
            LocationHelper.addLocation(this, filePaths);
        } else {//用户关闭定位权限
            String cityCode = LocationPrefs.getString(this, "pre_location_city_code", null);
            if (!TextUtils.isEmpty(cityCode)) {
                filePaths.put("gd_citycode", cityCode);
            }
        }

        //匿名
        if (topicsModel.getPub() == 1) {
            // The pub field is sent only for anonymous drafts, as the string "1".
            filePaths.put("pub", topicsModel.getPub() + "");
        }
        if (!TextUtils.isEmpty(topicsModel.getAt_friend())) {
            filePaths.put("at_friend", topicsModel.getAt_friend());
        }

        //涨姿势标签（提问）
        ForumDraftModel.DraftExtra draftExtra = topicsModel.getDraftExtra();
        if (draftExtra != null) {
            if (!TextUtils.isEmpty(draftExtra.getAsk_tag())) {
                filePaths.put("ask_tag", draftExtra.getAsk_tag());
            }
            if (!TextUtils.isEmpty(draftExtra.getUser_ask_tag())) {
                filePaths.put("user_ask_tag", draftExtra.getUser_ask_tag());
            }

            List<ForumCarModel> carModels = draftExtra.getCarModels();
            if (carModels != null && !carModels.isEmpty()) {//添加车系
                // Car ids and rank texts share the vote_type key. If both are present, the rank
                // branch runs later and its "0" replaces this "1".
                filePaths.put("vote_type", "1");

                StringBuilder stringBuilder = new StringBuilder();

                Iterator<ForumCarModel> iterator = carModels.iterator();
                // A comma follows every id except the last: ids 12 and 34 give "12,34", and a
                // single id 12 gives "12".
                while (iterator.hasNext()) {
                    ForumCarModel carModel = iterator.next();
                    if (iterator.hasNext()) {
                        stringBuilder.append(String.format("%s,", carModel.getCar_id()));
                    } else {
                        stringBuilder.append(String.valueOf(carModel.getCar_id()));
                    }
                }

                filePaths.put("yc_car_style_ids", stringBuilder.toString());
            }

            List<String> rankTexts = draftExtra.getRankTexts();
            if (rankTexts != null && !rankTexts.isEmpty()) {//添加排行榜
                filePaths.put("vote_type", "0");

                // Rank texts go out as one JSON array string, for example ["a","b"] for two
                // entries.
                filePaths.put("optionText", GsonHolder.getDefault().toJson(rankTexts));
            }

            String featureId = draftExtra.getFeatureId();
            if (!TextUtils.isEmpty(featureId)) { // 添加专题id
                filePaths.put("feature_id", featureId);
            }

            List<ForumDraftModel.VideoPath> videoPaths = draftExtra.getVideoPath();
            if (videoPaths != null && !videoPaths.isEmpty()) {
                // Only the first entry is sent. After uploadVideo succeeds, the list holds one
                // entry carrying the server path.
                filePaths.put("short_video", videoPaths.get(0).getPath());
            }

            List<ForumDraftModel.VideoPath> longVideoPaths = draftExtra.getLongVideoPath();
            if (longVideoPaths != null && !longVideoPaths.isEmpty()) {
                filePaths.put("long_video", longVideoPaths.get(0).getPath());
            }
        }

        topicApi.createTopic(topicsModel.getTitle(), topicsModel.getContent(), topicsModel.getFid(), topicsModel.getTagId(), type, topicsModel.getExposureType(), topicsModel.getExposureCarno(), filePaths).enqueue(new Callback<TopicPostResponse>() {
            @Override
            public void onResponse(Call<TopicPostResponse> call, Response<TopicPostResponse> response) {
                final TopicPostResponse params = response.body();
                // Loading is cleared before the body is checked, so it is reset on both success
                // and server error.
                topicsModel.setLoading(false);
                if (params == null) {
                    updateNotification(2, topicsModel.getDid(), "网络不给力", topicsModel.getStype());
                    busy = false;
                    return;
                }
                // The broadcast carries the new topic, its author and the draft extra for
                // listeners in the app.
                if (params.getCode() == 1) {
                    Intent intent = new Intent("action_send_topic_end");
                    intent.putExtra("topics_model", params.getData().getTopic());
                    intent.putExtra("topics_user_model", params.getData().getEx_info().getUser());
                    intent.putExtra("topics_extral_draft_extra", topicsModel.getDraftExtra());
                    // The draft is removed before the type 1 notice queues message 5, so the
                    // next-draft lookup runs after the removal.
                    broadcastManager.sendBroadcast(intent);
                    //删除草稿箱
                    getSubmitManager().removeDraft(topicsModel.getDid());
                    //发送成功的提示
                    updateNotification(1, topicsModel.getDid(), null, topicsModel.getStype());
                } else {
                    updateNotification(4, topicsModel.getDid(), params.getMsg(), topicsModel.getStype());
                }
                // Cleared on success as well; message 5, already queued by the type 1 notice, sets
                // it again in step 1 if another draft is waiting.
                busy = false;
            }

            @Override
            public void onFailure(Call<TopicPostResponse> call, Throwable t) {
                updateNotification(2, topicsModel.getDid(), "网络不给力", topicsModel.getStype());
                busy = false;
            }
        });
    }

    /**
     * 提交回复
     *
     * @param topicModel
     */
    private void submitReply(final ForumDraftModel topicModel, ArrayList<DraftImagePath> draftImages) {
        // Replies send only the image paths as indexed img keys; descriptions, location and draft
        // extras are not included.
        HashMap<String, String> imgPath = new HashMap<>();
        if (draftImages != null && draftImages.size() != 0) {
            int size = draftImages.size();
            for (int i = 0; i < size; i++) {
                imgPath.put("img[" + i + "]", draftImages.get(i).getUrl());
            }
        }

        topicApi.createReply(topicModel.getTid(), topicModel.getContent(), topicModel.getQuote(), imgPath, topicModel.getAt_friend(), topicModel.getVoicePath()).enqueue(new Callback<TopicSubmitResponse>() {
            @Override
            public void onResponse(Call<TopicSubmitResponse> call, Response<TopicSubmitResponse> response) {
                //重设loading
                topicModel.setLoading(false);
                TopicSubmitResponse params = response.body();
                if (params == null) {
                    updateNotification(2, topicModel.getDid(), "网络不给力", topicModel.getStype());
                    busy = false;
                    return;
                }
                if (params.getCode() == 1) {
                    if (params.getData() != null) {
                        Intent intent = new Intent("action_send_reply_end");
                        // The first post in the response is taken as the new reply and is also
                        // used below to find its quote.
                        ReplyToMeModel replyToMeModel = params.getData().getPost().get(0);
                        intent.putExtra("topics_model", replyToMeModel);

                        Bundle bundle = new Bundle();
                        Map<String, UserInfo> userModels = params.getData().getUser();
                        if (userModels != null && userModels.size() != 0) {
                            Iterator names = userModels.keySet().iterator();
                            while (names.hasNext()) {
                                String name = (String) names.next();
                                // Each user goes into the bundle under its map key, so receivers
                                // read users by the same keys the server used.
                                bundle.putParcelable(name, userModels.get(name));
                            }

                            intent.putExtra("reply_user_model", bundle);
                        }
                        intent.putExtra("reply_topic_model", params.getData().getTopic());


                        Map<String, ReplyToMeModel> quoteModelMap = params.getData().getQuote();
                        if (quoteModelMap != null) {
                            // The quoted post is looked up by the reply's quote pid; when the map
                            // has no entry for it, the extra is null.
                            intent.putExtra("reply_quote_model", quoteModelMap.get(replyToMeModel.getQuote_pid()));
                        }

                        //删除草稿箱
                        getSubmitManager().removeDraft(topicModel.getDid());
                        // Unlike the topic path, the draft is removed here before the broadcast is
                        // sent.
                        broadcastManager.sendBroadcast(intent);
                        //发送成功的提示
                        updateNotification(1, topicModel.getDid(), null, topicModel.getStype());
                    }
                } else {
                    // Server rejections of replies are also logged as an analytics event carrying
                    // the server message.
                    Analytics.onEvent(ServiceSubmitTopic.this, "101_cln_reply_fail",
                            params.getMsg());
                    updateNotification(4, topicModel.getDid(), params.getMsg(), topicModel.getStype());
                }
                busy = false;
            }

            @Override
            public void onFailure(Call<TopicSubmitResponse> call, Throwable t) {
                updateNotification(2, topicModel.getDid(), "网络不给力", topicModel.getStype());
                busy = false;
            }
        });
    }

    /**
     * 上传语音
     *
     * @param topicModel
     * @param voiceDuration
     * @param voicePath
     */
    private void uploadVoice(final ForumDraftModel topicModel, long voiceDuration, String voicePath) {
        File file = new File(voicePath);
        // A missing voice file fails the draft and clears busy.
        if (!file.exists()) {
            busy = false;
            updateNotification(4, topicModel.getDid(), "音频文件没有找到", topicModel.getStype());
        } else {
            try {
                // The file itself is the request body, so its content is streamed when the call
                // runs rather than read here.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                // The voice duration in seconds from the draft travels with the upload.
                voiceApi.upload(body, voiceDuration).enqueue(new Callback<UploadResponse>() {
                    @Override
                    public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                        UploadResponse uploadResponse = response.body();
                        if (uploadResponse == null) {
                            busy = false;
                            updateNotification(2, topicModel.getDid(), "网络不给力", topicModel.getStype());
                            return;
                        }
                        if (uploadResponse.getCode() == 0) {
                            // The server path replaces the local one on the draft, so
                            // submitTopic's "sound" field and the reply call send the remote file.
                            String updateVoicePath = uploadResponse.getData().getFile();
                            topicModel.setVoicePath(updateVoicePath);
                            // Bit 0x10 marks the voice as uploaded; step 4 tests the same bit, so
                            // a later pass does not upload it again. The value saved below ORs the
                            // bit in again, which leaves it unchanged.
                            topicModel.setState(topicModel.getState() | 0x10);
                            // 保存语音地址和草稿箱状态
                            getSubmitManager().saveVoicePath(topicModel.getDid(), topicModel.getState() | 0x10, updateVoicePath);
                            //回调
                            handler.sendMessage(Message.obtain(handler, 4, topicModel));
                        } else {
                            busy = false;
                            updateNotification(4, topicModel.getDid(), uploadResponse.getMsg(), topicModel.getStype());
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResponse> call, Throwable t) {
                        busy = false;
                        updateNotification(2, topicModel.getDid(), "网络不给力", topicModel.getStype());
                    }
                });
            } catch (Exception e) {
                updateNotification(4, topicModel.getDid(), "未知错误导致失败", topicModel.getStype());
            }
        }
    }

    /**
     * 上传视频
     *
     * @param videoPath
     */
    private void uploadVideo(final ForumDraftModel topicModel, ForumDraftModel.VideoPath videoPath, final int flag) {
        // A video entry with a nonzero state counts as already uploaded. It only gets its flag bit
        // set and the draft goes back to step 4.
        if (videoPath.getState() != 0) {
            continueSubmit(topicModel, flag);
        } else {
            // Flag 32 marks the short video and 64 the long one, matching the 0x20 and 0x40 bits
            // tested in step 4.
            final File file = new File(videoPath.getPath());
            if (!file.exists()) {
                busy = false;
                updateNotification(4, topicModel.getDid(), "视频文件没有找到", topicModel.getStype());
            } else {
                try {
                    RequestBody requestFile = RequestBody.create(MediaType.parse("video/mp4"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                    videoApi.upload(body).enqueue(new Callback<UploadResponse>() {
                        @Override
                        public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                            UploadResponse uploadResponse = response.body();
                            if (uploadResponse == null) {
                                busy = false;
                                updateNotification(2, topicModel.getDid(), "网络不给力", topicModel.getStype());
                                return;
                            }
                            if (uploadResponse.getCode() == 0) {
                                String updateVideoPath = uploadResponse.getData().getFile();
                                // Replaces the draft's entry with a single new one holding the
                                // server path. State 1 makes a later pass treat it as uploaded.
                                ForumDraftModel.VideoPath videoPath = new ForumDraftModel.VideoPath();
                                videoPath.setPath(updateVideoPath);
                                videoPath.setState(1);

                                List<ForumDraftModel.VideoPath> videoPaths = new ArrayList<>();
                                videoPaths.add(videoPath);

                                //视频上传完成，保存到草稿提交列表
                                if (flag == 64) {
                                    // Like the 32 branch, this assumes getDraftExtra is non-null,
                                    // which step 4 checked before calling here.
                                    topicModel.getDraftExtra().setLongVideoPath(videoPaths);
                                } else if (flag == 32) {
                                    topicModel.getDraftExtra().setVideoPath(videoPaths);
                                }

                                //cp copy文件到指定路径
                                FileNameGenerator fileNameGenerator = new FileNameGenerator();
                                // The local file is copied into the download directory under the
                                // name generated from the server path, so that directory holds a
                                // copy matching the remote file.
                                String filename = fileNameGenerator.generate(updateVideoPath);
                                File fileVideo = new File(DownloadManager.getInstance().getDownloadDir(), filename);
                                // An existing file of that name is kept, and a failed copy is only
                                // printed; neither one stops the submission.
                                if (!fileVideo.exists()) {
                                    try {
                                        FileCopyUtils.copy(file, fileVideo);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                continueSubmit(topicModel, flag);
                            } else {
                                busy = false;
                                updateNotification(4, topicModel.getDid(), uploadResponse.getMsg(), topicModel.getStype());
                            }
                        }

                        @Override
                        public void onFailure(Call<UploadResponse> call, Throwable t) {
                            busy = false;
                            updateNotification(2, topicModel.getDid(), "网络不给力", topicModel.getStype());
                        }
                    });
                } catch (Exception e) {
                    updateNotification(4, topicModel.getDid(), "未知错误导致失败", topicModel.getStype());
                }
            }
        }


    }

    /**
     * 标记资源已上传，并继续提交当前草稿
     */

    private void continueSubmit(ForumDraftModel draftModel, int values) {
        // ORs the flag into the draft's bits. For example, state 0x10 with values 0x20 becomes
        // 0x30, so step 4 skips both voice and short video.
        draftModel.setState(draftModel.getState() | values);
        // 更新草稿箱状态
        getSubmitManager().updateDraftState(draftModel.getDid(), values, draftModel.getDraftExtra());
        // 再次发送当前的话题数据
        handler.sendMessage(Message.obtain(handler, stepFour, draftModel));

    }

    /**
     * 更新Notification
     */

    private void updateNotification(int type, int tid, String error, int stype) {
        // Types 1, 2 and 4 (success and failures) post the notice; type 3 only changes the
        // builder. Every notification shares id 0, so a newer one replaces an older one.
        int notifyId = 0;
        // Type 1 also drives the queue: it announces completion, asks for the next draft, and
        // clears the notice two seconds later through step 3.
        if (type == 1) {//success : [stype]回复成功, [stype]发表成功
            if (stype == 2) {
                notificationBuilder.setTicker("回复成功");
                notificationBuilder.setContentText("回复成功");
            } else {//其他都显示 [stype]发表成功
                notificationBuilder.setTicker("发表成功");
                notificationBuilder.setContentText("发表成功");
            }

            Intent intent1 = new Intent();

            // The content intent wraps an empty Intent with request code 1 and is valid for a
            // single use.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1,
                    intent1, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setContentIntent(pi);
            notificationManager.notify(notifyId, notificationBuilder.build());
            //发送完成继续发送
            broadcastManager.sendBroadcast(new Intent("receiver_type_question"));
            // Step 5 fetches the next waiting draft. When there is none, step 1 clears busy, sends
            // the list refresh and calls stopSelf.
            handler.sendEmptyMessage(5);

            // Message 3 cancels notification id 0. If a later draft posts a new notice within the
            // two seconds, that notice is removed as well.
            handler.sendEmptyMessageDelayed(3, 2000);
        } else if (type == 2) {//error : [stype]回复失败, [stype]发表失败
            if (stype == 2) {
                notificationBuilder.setTicker("回复失败 " + error);
            } else {
                notificationBuilder.setTicker("发表失败 " + error);
            }
            // Type 2 puts the reason only in the ticker and points the user to the drafts box in
            // the content text.
            notificationBuilder.setContentText("去草稿箱继续提交");
            notificationManager.notify(notifyId, notificationBuilder.build());
        } else if (type == 3) {//loading : 正在[stype]..
            // For stype 6 the loading texts are left unchanged. Type 3 never posts, so the texts
            // set here first appear with the next posted notice.
            if (stype != 6) {
                if (stype == 2) {
                    notificationBuilder.setTicker("正在回复..");
                    notificationBuilder.setContentText("正在回复..");
                } else {
                    notificationBuilder.setTicker("正在发表..");
                    notificationBuilder.setContentText("正在发表..");
                }
            }

        } else if (type == 4) {
            if (stype == 2) {
                notificationBuilder.setTicker("回复失败 " + error);
            } else {
                notificationBuilder.setTicker("发表失败 " + error);
            }
            // Type 4 shows the server or local error as the content text, so a null error leaves
            // no text.
            notificationBuilder.setContentText(error);
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Step codes for the handler: 1 starts a draft or ends the queue, 2 rebroadcasts the question
     * action, 3 cancels the notification, and 4 picks the next resource. The fetch-next message 5
     * has no named constant.
     */
    final private int stepOne = 1;
    final private int stepTwo = 2;
    final private int stepThree = 3;
    final private int stepFour = 4;

    /**
     * Created during field initialisation on the main thread, so messages run there. Retrofit's
     * Android callbacks also run on the main thread, so busy and the draft objects are changed
     * from one thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 5) {//返回第一条待发送的数据
                // The lookup runs in its own message and its result, null included, is handed to
                // step 1, which decides between starting a draft and ending the queue.
                ForumDraftModel firstDraft = getSubmitManager().getNextDraft(1);

                Message message = new Message();
                message.what = stepOne;
                message.obj = firstDraft;
                handler.sendMessage(message);
            } else if (msg.what == stepOne) {//记录Service繁忙状态:true
                // Set before the null check, so the empty-queue branch below clears it again in
                // the same message.
                busy = true;

                ForumDraftModel firstDraft = (ForumDraftModel) msg.obj;
                if (firstDraft != null) {
                    //loading状态
                    updateNotification(3, 0, null, firstDraft.getStype());

                    // The draft object is marked loading here; the topic and reply callbacks clear
                    // it once the server answers.
                    sending = true;
                    firstDraft.setLoading(true);

                    //标记草稿数据：发送中
                    getSubmitManager().markSubmitting(firstDraft.getDid(), 2);

                    Message message = new Message();
                    message.what = stepFour;
                    message.obj = firstDraft;
                    handler.sendMessage(message);
                } else {// Not found : 发送结束
                    busy = false;
                    sending = false;
                    //发送完毕,刷新视图
                    Intent listIntent = new Intent("receiver_upload_result");
                    broadcastManager.sendBroadcast(listIntent);
                    stopSelf();
                }
            } else if (msg.what == stepTwo) {
                broadcastManager.sendBroadcast(new Intent("receiver_type_question"));
            } else if (msg.what == stepThree) {//删除Notification
                // Uses id 0, the same id updateNotification posts under.
                notificationManager.cancel(0);
            } else if (msg.what == stepFour) {//find resources to upload : [image > voice > video > ...]
                ForumDraftModel firstDraft = (ForumDraftModel) msg.obj;
                // Images come first. Each call uploads a single image and returns here, so the
                // loop continues until getDraftImage returns null.
                ForumDraftModel.DraftImage draftImage = getSubmitManager().getDraftImage(firstDraft.getDid());
                if (draftImage != null) {//upload picture
                    try {
                        uploadImage(firstDraft, draftImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (firstDraft.getVoicePath() != null && firstDraft.getVoiceSec() != 0 && ((firstDraft.getState() & 0x10) != 16)) {//upload voice
                    // Voice is sent only when a path exists, the duration is nonzero, and bit 0x10
                    // is clear.
                    uploadVoice(firstDraft, firstDraft.getVoiceSec(), firstDraft.getVoicePath());
                } else if (firstDraft.getDraftExtra() != null && firstDraft.getDraftExtra().getVideoPath() != null && !firstDraft.getDraftExtra().getVideoPath().isEmpty() && (firstDraft.getState() & 0x20) != 32) {//upload video
                    // Only the first short video entry is checked and uploaded.
                    ForumDraftModel.VideoPath videoPath = firstDraft.getDraftExtra().getVideoPath().get(0);
                    uploadVideo(firstDraft, videoPath, 32);
                } else if (firstDraft.getDraftExtra() != null && firstDraft.getDraftExtra().getLongVideoPath() != null && !firstDraft.getDraftExtra().getLongVideoPath().isEmpty() && (firstDraft.getState() & 0x40) != 64) {//upload longvideo
                    // The long video goes last and sets bit 0x40 through continueSubmit once it is
                    // done.
                    uploadVideo(firstDraft, firstDraft.getDraftExtra().getLongVideoPath().get(0), 64);
                } else {//commit picture path or/and text ,then send to server
                    // With no resource left to upload, the draft's image paths are fetched and the
                    // post itself is sent.
                    ArrayList<DraftImagePath> draftImages = getSubmitManager().getDraftImages(firstDraft.getDid());
                    dispatchSubmit(draftImages, firstDraft);
                }
            }

            return true;
        }
    });

    public NotificationCompat.Builder buildNotification(String tickText, String contentText) {
        // Auto-cancel removes the notice when the user taps it; updateNotification later changes
        // the ticker and text on this builder.
        return new NotificationCompat.Builder(getBaseContext()).
                setWhen(System.currentTimeMillis()).
                setContentText(contentText).
                setContentTitle("示例应用").
                setSmallIcon(R.drawable.clforum_umeng_push_notification_default_small_icon).
                setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.clforum_ic_launcher)).
                setAutoCancel(true).
                setTicker(tickText).
                setDefaults(4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static flag so readers do not see true after the service stops with a draft
        // still in flight.
        sending = false;
    }
}

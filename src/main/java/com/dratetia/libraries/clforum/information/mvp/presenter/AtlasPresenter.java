/*
 * Runs the gallery screen through the view interface: loadTopic fetches the topic, keeps its id
 * and data, then fills the first picture's panel through onPageSelected(0). Pager events from the
 * picture view (page selected, scroll offset, tap, long press) come back here and become panel
 * text, alpha and share calls on the view. The like, reply, comments and reply-count actions all
 * use the tid that loadTopic stored, so loadTopic has to run first. A like changes the cached data
 * in place, so later reads see the new state.
 */
package com.dratetia.libraries.clforum.information.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.dratetia.libraries.clforum.SendTopicDialogActivity;
import com.dratetia.libraries.clforum.information.mvp.model.AdmireModel;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyModel;
import com.dratetia.libraries.clforum.information.mvp.model.TopicDetailModel;
import com.dratetia.libraries.clforum.information.mvp.view.IAtlasView;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.information.InformationModel;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.support.courier.ClForumCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The gallery article's logic: loads the topic, keeps the shown picture's number and caption on
 * the screen (the ad banner with the last picture), likes once, opens the reply and comment
 * screens and hands shares to the screen.
 */
public class AtlasPresenter {
    private final Activity activity;
    private final IAtlasView<AtlasPresenter> view;
    private final TopicDetailModel topicModel;
    private final ReplyModel replyModel;
    private final AdmireModel admireModel;
    /**
     * The loaded topic; null until a load succeeds with code 1 and non-null data, and left as it
     * was when a later load fails.
     */
    private InformationModel.Data data;
    /**
     * Set before the request starts, so it holds the id even when the load fails.
     */
    private String tid;

    public AtlasPresenter(Activity activity, IAtlasView<AtlasPresenter> view, TopicDetailModel topicModel,
                          ReplyModel replyModel, AdmireModel admireModel) {
        this.activity = activity;
        this.view = view;
        this.topicModel = topicModel;
        this.replyModel = replyModel;
        this.admireModel = admireModel;
    }

    public void loadTopic(String tid) {
        this.tid = tid;
        topicModel.load(tid, new Callback<InformationModel>() {
            @Override
            public void onResponse(Call<InformationModel> call, Response<InformationModel> response) {
                InformationModel body = response.body();
                // All three must hold before the answer is used; a missing body, a code other than
                // 1 or a null payload all end as a failed load, with the server's msg or a fixed
                // text when there is no body.
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    data = body.getData();
                    view.onTopicLoaded(data);
                    // Fills the count and caption for the first picture right after the view gets
                    // the data, without waiting for a page change.
                    onPageSelected(0);
                } else {
                    view.onTopicLoadFailed();
                    // stay is true here, so the failure tip stays up until another tip replaces
                    // it.
                    view.showResultTip(body == null ? "加载失败" : body.getMsg(), true);
                }
            }

            @Override
            public void onFailure(Call<InformationModel> call, Throwable t) {
                view.onNetworkError();
            }
        });
    }

    /**
     * Takes a zero-based position: with five pictures, position 2 shows "3/5" and that picture's
     * caption, and only position 4 passes changtype 0 so the ad banner shows. A topic with no
     * pictures leaves the panel untouched.
     */
    public void onPageSelected(int position) {
        List<InformationModel.Img> images = data.getTopic().getImg();
        if (images == null || images.isEmpty()) {
            return;
        }
        view.setCount((position + 1) + "/" + images.size());
        view.setContent(images.get(position).getDescription());
        view.setPanelVisible(true, position == images.size() - 1 ? 0 : 1);
    }

    /** Between two pictures the panel fades out and back in. */
    public void onPageScrolled(float offset) {
        // offset runs from 0 to 1 between two pages, so alpha is 1 at 0, 0 at 0.5 and 1 again at
        // 1; for example, 0.25 gives |1 - 0.5| = 0.5.
        view.setPanelAlpha(Math.abs(1 - 2 * offset));
    }

    public void onImageTap() {
        view.togglePanel();
    }

    public void onImageLongPress(int position) {
        // The position is the pager page, so it indexes the same picture list that onPageSelected
        // reads.
        view.shareImage(data, position);
    }

    public void admire(View v) {
        if (data == null) {
            return;
        }
        // A topic that is already liked gets a tip instead of a second request.
        if (data.getTopic().getIs_admire() == 1) {
            view.showResultTip("已经赞过了", false);
            return;
        }
        LoginChecker.checkLogin(activity, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                // Disabled for the whole request so repeated taps send no second like; both
                // callbacks enable it again.
                view.setAdmireEnabled(false);
                admireModel.admire(tid, new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                        view.setAdmireEnabled(true);
                        AdmireResponse body = response.body();
                        if (body != null && body.getCode() == 1) {
                            // The count goes up by one locally instead of reloading the topic, and
                            // is_admire set to 1 makes the early return above catch a later tap.
                            data.getTopic().setIs_admire(1);
                            data.getTopic().setAdmires(data.getTopic().getAdmires() + 1);
                            view.setAdmireState(1);
                        } else {
                            view.showResultTip(body == null ? "操作失败" : body.getMsg(), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {
                        view.setAdmireEnabled(true);
                        view.onNetworkError();
                    }
                });
            }
        });
    }

    public void reply(final int requestCode, View v) {
        LoginChecker.checkLogin(activity, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                // Opens the comment box for a result; the caller's requestCode identifies the
                // answer when it comes back to the activity.
                SendTopicDialogActivity.startForResultNoForum(activity, tid, null, null, "写评论", 0, requestCode);
            }
        });
    }

    public void openComments() {
        // When no forum client is registered with the courier manager, the tap does nothing.
        ClForumCourierClient forum = CourierManager.getInstance().getClient(ClForumCourierClient.class);
        if (forum != null) {
            forum.enterAtlasReplyActivity(activity, tid, null);
        }
    }

    /** A reply sent from this screen: the count is read again from the server's list. */
    public void onReplySent(ReplyToMeModel model, ForumTopicModel topicModel) {
        // The count becomes the number of entries in the list the server returns for tid; for
        // example, 12 entries shows NumberFormatUtils' form of 12. A failed request leaves the
        // shown count as it was.
        replyModel.loadReplies(tid, new Callback<ApiResponse<List<Object>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Object>>> call, Response<ApiResponse<List<Object>>> response) {
                // data is checked because the list can arrive when no topic was ever loaded.
                if (response.body() != null && response.body().getCode() == 1 && data != null) {
                    data.getTopic().setPosts(response.body().getData().size());
                    view.setCommentCount(NumberFormatUtils.format(data.getTopic().getPosts()));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Object>>> call, Throwable t) {
            }
        });
    }

    public void share() {
        view.shareTopic(data);
    }
}

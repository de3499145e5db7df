/*
 * Backs an article's replies screen through the InformationReplyView interface. loadReplies pages
 * through the replies in floor order and keeps the server's marker for the next page in pos. pos
 * is cleared when a page comes back short, and that same null tells onReplySent whether a sent
 * reply can be added now. loadTopic and admireTopic handle the topic itself, while the comment,
 * share and reply-box actions go straight to the view or the send dialog. Every server answer uses
 * code 1 for success and shows msg otherwise.
 */
package com.dratetia.libraries.clforum.information.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.SendTopicDialogActivity;
import com.dratetia.libraries.clforum.information.mvp.model.AdmireModel;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyModel;
import com.dratetia.libraries.clforum.information.mvp.model.TopicDetailModel;
import com.dratetia.libraries.clforum.information.mvp.view.InformationReplyView;
import com.dratetia.libraries.clforum.model.ReplyListResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.AdmireResultModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.information.InformationModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An article's replies screen: loads the topic when only its id is known, lists the replies in
 * floor order page by page, likes the topic, opens the reply box and adds a reply once sent.
 */
public class InformationReplyPresenter {
    /** Load modes: 3 the first page (first load or pull), 4 the page after the last one. */
    private static final int LOAD_FIRST = 3;
    /**
     * A page of fewer than 20 replies is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    /** Floor order, as the screen's sortType. */
    private static final int SORT = 1;

    private final Activity activity;
    private final InformationReplyView<InformationReplyPresenter> view;
    private final TopicDetailModel topicModel;
    private final ReplyModel replyModel;
    private final AdmireModel admireModel;
    /** Where the next page starts; null once the last page is listed. */
    private String pos;

    public InformationReplyPresenter(Activity activity, InformationReplyView<InformationReplyPresenter> view,
                                     TopicDetailModel topicModel, ReplyModel replyModel, AdmireModel admireModel) {
        this.activity = activity;
        this.view = view;
        this.topicModel = topicModel;
        this.replyModel = replyModel;
        this.admireModel = admireModel;
    }

    public void loadTopic(String tid) {
        topicModel.loadTopic(tid, new Callback<InformationModel>() {
            @Override
            public void onResponse(Call<InformationModel> call, Response<InformationModel> response) {
                InformationModel body = response.body();
                boolean ok = body != null && body.getCode() == 1;
                // The view always gets a call, with null on any failure, so it can leave its
                // loading state either way.
                view.onTopicLoaded(ok ? body.getData() : null);
                if (!ok) {
                    view.showError(body == null ? "加载失败" : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<InformationModel> call, Throwable t) {
                view.onTopicLoaded(null);
                view.showNetworkError();
            }
        });
    }

    /**
     * LOAD_FIRST starts over with no start marker; any other mode continues from pos, and a
     * continue call after the last page sends no request. With 45 replies the pages hold 20, 20
     * and 5, pos is set after the first two and cleared after the third. With exactly 40, the
     * third request comes back empty and only then clears pos.
     */
    public void loadReplies(String tid, Context context, final int mode) {
        if (mode != LOAD_FIRST && pos == null) {
            return;
        }
        replyModel.loadPage(tid, mode == LOAD_FIRST ? null : pos, PAGE_SIZE, SORT, new Callback<ReplyListResponse>() {
            @Override
            public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                // Stops the pull indicator and the loading dialog before anything else, so they
                // end on every outcome, errors included.
                view.refreshComplete();
                view.dismissLoading();
                ReplyListResponse body = response.body();
                if (body == null || body.getCode() != 1 || body.getListData() == null) {
                    view.showError(body == null ? "加载失败" : body.getMsg());
                    view.onLoadFinished();
                    return;
                }
                // getListData was non-null above, so getData is non-null here; the user map is
                // stored before the replies are added so each row finds its author.
                if (body.getData().getUser() != null) {
                    view.putUserInfos(body.getData().getUser());
                }
                List<ReplyToMeModel> page = body.getListData();
                // Only an empty first page counts as an empty list; an empty later page just ends
                // paging.
                if (page.isEmpty() && mode == LOAD_FIRST) {
                    view.onLoadEmpty();
                }
                view.addReplies(page);
                if (page.size() < PAGE_SIZE) {
                    pos = null;
                    view.onNoMoreData();
                } else {
                    // Keeps the server's marker for the next continue call; a full page gives no
                    // proof that more replies exist.
                    pos = body.getPos();
                    view.onLoadMoreAvailable();
                }
            }

            @Override
            public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                view.refreshComplete();
                view.dismissLoading();
                // pos is left as it was, so a continue call retries the same page.
                view.showNetworkError();
                view.onLoadFinished();
            }
        });
    }

    public void openReplyInput(final String tid, final int requestCode, View v) {
        LoginChecker.checkLogin(activity, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                SendTopicDialogActivity.startForResultNoForum(activity, tid, null, null, "写评论", 0, requestCode);
            }
        });
    }

    /** The comment icon takes the list to its first floor. */
    public void onCommentClick() {
        view.scrollToSofa();
    }

    public void onShareClick() {
        view.share();
    }

    /** Likes the topic once. */
    public void admireTopic(final InformationModel.Topic topic, View v) {
        // A topic that is already liked only shows a tip; no login check or request follows.
        if (topic.getIs_admire() == 1) {
            view.showError("已经赞过了");
            return;
        }
        LoginChecker.checkLogin(activity, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                // Disabled while the request runs so a second tap sends nothing; both outcomes
                // enable it again.
                view.setZanEnabled(false);
                admireModel.admireTopic(topic.getTid(), new Callback<AdmireResultModel>() {
                    @Override
                    public void onResponse(Call<AdmireResultModel> call, Response<AdmireResultModel> response) {
                        view.setZanEnabled(true);
                        AdmireResultModel body = response.body();
                        if (body != null && body.getCode() == 1) {
                            // The passed topic object changes in place, so whoever holds it sees
                            // is_admire 1 and the count plus one, and the next call stops at the
                            // check above.
                            topic.setIs_admire(1);
                            topic.setAdmires(topic.getAdmires() + 1);
                            view.setZanIcon(R.drawable.svg_ic_zan_s);
                        } else {
                            view.showError(body == null ? "操作失败" : body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<AdmireResultModel> call, Throwable t) {
                        view.setZanEnabled(true);
                        view.showNetworkError();
                    }
                });
            }
        });
    }

    /**
     * A reply sent to this topic: its author is kept, the count follows the topic the server sent
     * back, and the reply is listed last when the last page is already shown (else it comes with
     * that page).
     */
    public void onReplySent(String tid, ReplyToMeModel reply, ForumTopicModel topic, Bundle users,
                            ReplyToMeModel quote, Context context) {
        // Ignored when the reply belongs to a topic other than tid.
        if (!TextUtils.equals(tid, reply.getTid())) {
            return;
        }
        if (users != null) {
            for (String uid : users.keySet()) {
                // Each key of users is a uid mapped to a parcelable UserInfo; the list is
                // refreshed once, after all of them are stored.
                view.putUserInfo(uid, (UserInfo) users.getParcelable(uid));
            }
            view.refreshUserInfo();
        }
        if (topic != null) {
            // posts arrives as a string and is parsed with 0 as the default before formatting.
            view.setCommentCount(NumberFormatUtils.format(ContentFormatter.parseInt(topic.getPosts(), 0)));
        }
        // pos is null both after the last page and before any page has loaded, so in both cases
        // the reply is added to the list directly.
        if (pos == null) {
            view.addReply(reply);
        }
    }
}

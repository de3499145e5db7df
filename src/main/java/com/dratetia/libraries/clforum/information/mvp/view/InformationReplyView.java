/*
 * Lists what InformationReplyPresenter calls on the replies screen. Paging calls come in a fixed
 * order: refreshComplete and dismissLoading first, then either onLoadFinished after an error, or
 * the page followed by onLoadMoreAvailable or onNoMoreData.
 */
package com.dratetia.libraries.clforum.information.mvp.view;

import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.information.InformationModel;

import java.util.List;
import java.util.Map;

/** What the replies presenter drives on its screen. */
public interface InformationReplyView<P> {
    void setInputHint(String title);

    void addReply(ReplyToMeModel replyToMeModel);

    void removeReplyItem(ReplyToMeModel replyToMeModel);

    /** A reply shown with the given text, on top when newest first, else last. */
    void insertReply(String content, ReplyToMeModel replyToMeModel);

    void putUserInfo(String uid, UserInfo userInfo);

    /**
     * Called once after a batch of putUserInfo calls, so rows can pick up the new authors.
     */
    void refreshUserInfo();

    /**
     * Receives the whole user map of a reply page, before that page's replies are added.
     */
    void putUserInfos(Map<String, UserInfo> userInfoMap);

    void scrollToPosition(int position);

    void dismissLoading();

    void showError(String error);

    /** A page: replies already listed are replaced in place, the others added last. */
    void addReplies(List<ReplyToMeModel> replyToMeModels);

    void showNetworkError();

    /** A load ended without a page (error): the send bar shows, the footer goes. */
    void onLoadFinished();

    void onLoadMoreAvailable();

    /**
     * Called when a page comes back with fewer than 20 replies; no continue request is sent after
     * it.
     */
    void onNoMoreData();

    void setZanEnabled(boolean enable);

    /**
     * Takes a drawable resource id; the presenter passes the liked icon after a successful like.
     */
    void setZanIcon(int resId);

    void scrollToSofa();

    void setCommentCount(String replyCount);

    void share();

    void refreshComplete();

    /** The first page came back empty. */
    void onLoadEmpty();

    /** detail is null when the topic could not be loaded. */
    void onTopicLoaded(InformationModel.Data detail);
}

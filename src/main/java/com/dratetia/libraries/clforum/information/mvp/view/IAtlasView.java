/*
 * Lists the calls AtlasPresenter makes on the gallery screen from its load callbacks and event
 * handlers.
 */
package com.dratetia.libraries.clforum.information.mvp.view;

import com.dratetia.libraries.clforum.model.information.InformationModel;

/** What the gallery presenter drives on its screen. */
public interface IAtlasView<P> {
    void onTopicLoaded(InformationModel.Data resp);

    /**
     * Sent together with showResultTip when the answer has no body, a code other than 1 or no
     * data.
     */
    void onTopicLoadFailed();

    /** stay: the tip stays up until the next one, else it closes itself. */
    void showResultTip(String content, boolean stay);

    void onNetworkError();

    /** The page number, as "2/5". */
    void setCount(String tips);

    void setAdmireEnabled(boolean enable);

    /** 0: not liked; otherwise liked. */
    void setAdmireState(int resId);

    /**
     * Receives |1 - 2 * offset|, which always lies between 0 and 1.
     */
    void setPanelAlpha(float value);

    void togglePanel();

    void shareTopic(InformationModel.Data response);

    /**
     * position is the zero-based pager page of the picture that was long-pressed.
     */
    void shareImage(InformationModel.Data response, int position);

    /** The shown picture's caption. */
    void setContent(String content);

    void setAtlasTitle(String content);

    /** changtype 0: the ad banner shows (the last picture); otherwise it hides. */
    void setPanelVisible(boolean isUpOrDown, int changtype);

    /**
     * Receives text already run through NumberFormatUtils.
     */
    void setCommentCount(String comment_num);
}

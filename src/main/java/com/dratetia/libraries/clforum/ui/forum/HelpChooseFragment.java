/*
 * Builds the help-choose headline fragments through HeadlineFragments, always passing false first;
 * the private constructor keeps the class from being instantiated.
 */
package com.dratetia.libraries.clforum.ui.forum;

import android.support.v4.app.Fragment;

import com.dratetia.libraries.clforum.HeadlineFragments;

/** 帮选车: the forum channel where users ask which car to buy, as a headline feed. */
public final class HelpChooseFragment {
    /**
     * Category key; a series feed appends an underscore and the id, so series 42 gives
     * help_choose_42.
     */
    static final String CATE_HELP_CHOOSE = "help_choose";

    private HelpChooseFragment() {
    }

    public static Fragment newInstance() {
        return HeadlineFragments.newInstance(false, CATE_HELP_CHOOSE);
    }

    /** The channel's tab at index; it has one, the whole channel. */
    public static Fragment newInstance(int index) {
        // The index is ignored, so every index gives the same fragment.
        return newInstance();
    }

    /** The questions about one car series: the series' own help-choose channel. */
    public static Fragment newInstance(String seriesId) {
        return HeadlineFragments.newInstance(false, CATE_HELP_CHOOSE + "_" + seriesId);
    }
}

/*
 * Reuses HeadlineFragments to show a channel's headline list. Its only addition is a top padding
 * taken from the fragment's arguments.
 */
package com.dratetia.libraries.clforum.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.HeadlineFragments;

/** The headlines of one channel (topicId) as a plain list, its content top px below the top. */
public class InformationFragment extends HeadlineFragments {

    /** title and type (0: the plain list) are not used by the list. */
    public static InformationFragment newInstance(String topicId, String title, int type, int top, boolean showAuthor) {
        InformationFragment fragment = new InformationFragment();
        // Takes the base arguments built by HeadlineFragments.newInstance and adds top to them.
        // title and type are dropped.
        fragment.setArguments(HeadlineFragments.newInstance(false, topicId, showAuthor).getArguments());
        fragment.getArguments().putInt("top", top);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Applied to the root view each time it is created, so the list starts top pixels down;
        // left, right and bottom padding are set to 0.
        view.setPadding(0, getArguments().getInt("top"), 0, 0);
        return view;
    }
}

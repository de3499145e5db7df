/*
 * Hands out the one footer view it is given as the row for FooterItem; setFooterView must come
 * before the first onCreateView.
 */
package com.dratetia.libraries.clui.recyclerview.loadmore.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.recyclerview.loadmore.model.FooterItem;

import com.dratetia.libraries.clui.recyclerview.ItemBinder;

/** Draws the footer row with the list's load-more view. */
public class FooterBinder extends ItemBinder<FooterItem> {
    private View footerView;

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // A view can have only one parent, so it is detached from any earlier one before being
        // returned.
        if (footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
        return footerView;
    }

    @Override
    public void onBind(View view, FooterItem item) {
    }
}

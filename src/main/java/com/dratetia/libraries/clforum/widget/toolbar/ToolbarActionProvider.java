/*
 * Supplies a menu item's action view: a TextView centred and padded 12 dp on each side, labelled
 * with the item's title when an item is given.
 */
package com.dratetia.libraries.clforum.widget.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

/** Gives a toolbar menu item an action view of its own: a text button showing the item's title. */
public class ToolbarActionProvider extends ActionProvider {

    public ToolbarActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Without an item there is no title to read, so the label stays empty.
        return onCreateActionView(null);
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(DimenUtils.dpToPx(12), 0, DimenUtils.dpToPx(12), 0);
        if (forItem != null) {
            // The title is read only once, so later changes to the item's title do not reach this
            // view.
            view.setText(forItem.getTitle());
        }
        return view;
    }
}

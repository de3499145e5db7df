/*
 * Extends the support Toolbar with a FrameLayout added as a centred child, holding a single-line
 * TextView that replaces the built-in title. setTitle and getTitle go to that TextView once it
 * exists, and setMiddleView may swap it for any view. Side views and text buttons are added as
 * Toolbar children with a gravity; menu items go into the Toolbar's own menu with show-if-room;
 * the divider belongs to the parent layout and is found through it.
 */
package com.dratetia.libraries.clui.toolbar;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;

/**
 * The app's toolbar: a support Toolbar with a centred title area, custom views at either side,
 * menu items added by title, and a divider under the bar.
 */
public class ClToolbar extends Toolbar {

    protected FrameLayout titleContainer;
    private TextView middleTitle;

    public ClToolbar(Context context) {
        this(context, null);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        // Passing toolbarStyle keeps the appcompat theme's toolbar style applying, as the
        // two-argument Toolbar constructor does.
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleContainer = new FrameLayout(context);
        middleTitle = new TextView(context);
        middleTitle.setTextSize(17);
        middleTitle.setSingleLine();
        titleContainer.addView(middleTitle, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // A title given by XML attributes went to the built-in title while the superclass
        // constructor ran; it is read back here, cleared from the built-in view and shown in the
        // centred one instead.
        CharSequence styledTitle = super.getTitle();
        if (styledTitle != null) {
            super.setTitle(null);
            setMiddleTitle(styledTitle);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // middleTitle is still null while the superclass constructor runs, so a setTitle made then
        // goes to the built-in title, from which the constructor moves it afterwards.
        if (middleTitle == null) {
            super.setTitle(title);
            return;
        }
        setMiddleTitle(title);
    }

    @Override
    public CharSequence getTitle() {
        // middleTitle is kept after setMiddleView removes it, so this still returns its text
        // though it is no longer shown.
        return middleTitle.getText();
    }

    public void setMiddleTitle(CharSequence title) {
        middleTitle.setText(title);
        // A null title hides the view so it takes no room; an empty string keeps it visible.
        middleTitle.setVisibility(title == null ? GONE : VISIBLE);
    }

    /** Puts this view in the middle of the bar in place of the title. */
    public void setMiddleView(View view) {
        // Removes the title view too, so setMiddleTitle afterwards changes text that is not on
        // screen.
        titleContainer.removeAllViews();
        titleContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Puts a view on the bar at the given side (Gravity.START, Gravity.END or Gravity.CENTER). */
    public void addCustomView(View view, int gravity) {
        // CENTER_VERTICAL is ORed in so the view centres in the bar's height whichever side is
        // asked for.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
    }

    /** Puts a text button with these compound drawables at the end of the bar; returns it for its text and listener. */
    public TextView addRightButton(int left, int top, int right, int bottom, int drawablePadding) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setCompoundDrawablePadding(drawablePadding);
        button.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        addCustomView(button, Gravity.END);
        return button;
    }

    public MenuItem addMenuItem(CharSequence title) {
        MenuItem item = getMenu().add(title);
        // SHOW_AS_ACTION_IF_ROOM puts the item on the bar when it fits, else in the overflow menu.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    public MenuItem addMenuItem(int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = getMenu().add(groupId, itemId, order, title);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    /** Puts this menu resource's items on the bar in place of those there. */
    public void setMenu(int menuRes) {
        // Clearing first keeps inflateMenu, which adds to the menu, from leaving the old items
        // beside the new.
        getMenu().clear();
        inflateMenu(menuRes);
    }

    /** Shows or hides the item with this id, in the bar or in one of its sub-menus. */
    public void setMenuItemVisible(int id, boolean visible) {
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /** Shows or hides the divider that the screen's layout puts under the bar (toolbar_divider). */
    public void setDividerVisibility(int visibility) {
        // Only a View parent is searched, by id in its subtree; with no parent yet or no divider
        // there, nothing happens.
        View divider = getParent() instanceof View ? ((View) getParent()).findViewById(R.id.toolbar_divider) : null;
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }
}

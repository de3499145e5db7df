/*
 * Extends a base toolbar with helpers for a title view and for menu actions. The title TextView is
 * inflated once, given compound drawables, and attached through addCustomView only while it has no
 * parent, so repeated calls just update it. Both action helpers add items shown as
 * SHOW_AS_ACTION_ALWAYS. The icon helper also routes clicks on the provider's action view back to
 * the menu.
 */
package com.dratetia.libraries.clforum.widget.toolbar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.MenuItemCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;

public class ClToolbar extends com.dratetia.libraries.clui.toolbar.ClToolbar {

    private TextView titleView;

    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 修改导航栏标题的图标
     *
     * @param left   左边图标
     * @param top    上边图标
     * @param right  右边图标
     * @param bottom 底部图标
     * @return 标题栏TextView，可以设置TextView的文字以及对应的监听
     */
    public TextView setTitleDrawables(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right,
                                      @DrawableRes int bottom, int drawablePadding) {
        if (titleView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating against titleContainer with attachToRoot false gives the view layout
            // params from that container without adding it; it is added below.
            titleView = (TextView) inflater.inflate(R.layout.clforum_widget_toolbar_title_view, titleContainer, false);
        }
        titleView.setCompoundDrawablePadding(drawablePadding);
        // These are resource ids; passing 0 for a side leaves that side without a drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // The parent check keeps a second call from adding the same view again, which would fail
        // because it already has a parent.
        if (titleView != null && titleView.getParent() == null) {
            addCustomView(titleView, 5);
        }
        return titleView;
    }

    /**
     * 添加文字标题
     *
     * @param title 标题
     * @return 标题栏Menu
     */
    public MenuItem addTextAction(CharSequence title) {
        // Every text action uses group 0, id 0 and order 0, so callers tell them apart by the
        // returned MenuItem, not by id.
        final MenuItem item = getMenu().add(0, 0, 0, title);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /**
     * 添加图片标题
     *
     * @param group   组ID
     * @param id      itemID
     * @param order   排序
     * @param content 内容标题
     */
    public MenuItem addActionItem(int group, int id, int order, CharSequence content) {
        final MenuItem item = getMenu().add(group, id, order, content);
        MenuItemCompat.setActionProvider(item, new ToolbarActionProvider(getContext()));
        View itemView = MenuItemCompat.getActionView(item);
        // A click on an action view does not fire the item's menu listener by itself, so it is
        // forwarded through performIdentifierAction. That looks the item up by id, so ids should
        // be unique for the right item to run.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClToolbar.this.getMenu().performIdentifierAction(item.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

}

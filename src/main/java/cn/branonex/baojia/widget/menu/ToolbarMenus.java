/*
 * addTextItem stores each title twice, as title and as condensed title. setBadgeCount then
 * rebuilds the shown title from the untouched condensed copy.
 */
package cn.branonex.baojia.widget.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** Text items of the toolbar menu, with a count shown after the title. */
public final class ToolbarMenus {
    private ToolbarMenus() {
    }

    public static MenuItem addTextItem(Menu menu, Context context, int groupId, int itemId, int order, String title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        // The condensed title is the base that setBadgeCount reads, so it must keep the bare
        // title.
        item.setTitleCondensed(title);
        // Always on the bar, never moved into the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /** The item's title followed by the count in brackets; the bare title when the count is 0. */
    public static void setBadgeCount(MenuItem item, int count) {
        if (item != null) {
            CharSequence title = item.getTitleCondensed();
            // Built from the condensed copy, so repeated calls replace the count instead of
            // stacking: "Msg" with 3, then 5, shows "Msg(5)". A negative count also shows the bare
            // title.
            item.setTitle(count > 0 ? title + "(" + count + ")" : title);
        }
    }
}

/*
 * Tolerates null: a null item gives null, and so does an item with no action view set.
 */
package cn.branonex.baojia.widget.menu;

import android.view.MenuItem;
import android.view.View;

/** The view that shows a toolbar menu item, when it has one of its own. */
public final class MenuItemViews {
    private MenuItemViews() {
    }

    public static View getItemView(MenuItem item) {
        return item == null ? null : item.getActionView();
    }
}

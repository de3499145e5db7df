/*
 * Extends the library toolbar with a helper that adds a titled menu item that is always shown as
 * an action button.
 */
package cn.branonex.qingmang.widget.toolbar;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.util.AttributeSet;
import android.view.MenuItem;

public class ClToolbar extends com.dratetia.libraries.clui.toolbar.ClToolbar {

    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuItem addActionItem(CharSequence title) {
        // Group, id and order are all 0, so callers must keep the returned item to tell items
        // apart.
        MenuItem menuItem = getMenu().add(0, 0, 0, title);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }
}

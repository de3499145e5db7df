/*
 * The context is not used; the item is returned so the caller can still set its icon or listener.
 */
package com.dratetia.libraries.login.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** Adds an action that always shows on the toolbar. */
public final class MenuHelper {

    private MenuHelper() {
    }

    public static MenuItem add(Menu menu, Context context, int group, int id, int order, CharSequence title) {
        MenuItem item = menu.add(group, id, order, title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }
}

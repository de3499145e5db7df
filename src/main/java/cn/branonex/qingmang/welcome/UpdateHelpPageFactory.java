/*
 * Makes the after-update help pages from the same HelpPage fragment as the first-run help; only
 * the picture array differs.
 */
package cn.branonex.qingmang.welcome;

import android.support.v4.app.Fragment;

import cn.branonex.qingmang.R;

/** The after-update help pages: each shows its picture from the update_help_pages array. */
public final class UpdateHelpPageFactory {

    private UpdateHelpPageFactory() {
    }

    public static Fragment newInstance(int position) {
        return HelpPageFactory.HelpPage.create(R.array.update_help_pages, position);
    }
}

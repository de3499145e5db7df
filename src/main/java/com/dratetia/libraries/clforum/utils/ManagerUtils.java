/*
 * Tells whether the signed-in user manages every forum.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import com.dratetia.libraries.clforum.model.UserInfo;

import cn.branonex.qingmang.utils.account.AccountUtil;

/** The signed-in user's forum powers. */
public final class ManagerUtils {

    private ManagerUtils() {
    }

    /** A manager of every forum, by the saved profile's admin type. */
    public static boolean isSuperManager(Context context) {
        // Comparing from the constant's side makes a missing admin type give false instead of
        // throwing.
        return UserInfo.ADMIN_TYPE_MANAGER.equals(AccountUtil.getUserInfo(context).getAdmin_type());
    }
}

/*
 * Logs which way the user signed in, then hands the token to LoginHelper.login to fetch and keep
 * the profile.
 */
package com.dratetia.libraries.login.util;

import android.app.Activity;

import com.dratetia.libraries.login.statistics.StatisticsHelper;

/** The login page's success: counts which way the user signed in (0 code, 1 password), then ends the sign-in. */
public final class LoginResultHandler {

    private LoginResultHandler() {
    }

    public static void onLoginSuccess(String token, byte mode, Activity activity) {
        // Only mode 1 counts as password; every other value, not just 0, is logged as a code
        // sign-in.
        StatisticsHelper.onEvent(activity, "602_logreg", mode == 1 ? "密码登录成功" : "验证码登录成功");
        LoginHelper.login(token, activity);
    }
}

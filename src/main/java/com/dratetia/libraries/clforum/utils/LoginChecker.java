package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.qingmang.utils.account.AccountUtil;

/** Runs an action for a signed-in user; otherwise opens the login screen (when asked to). */
public final class LoginChecker {

    public interface LoginCallback {
        void onLoggedIn();
    }

    private LoginChecker() {
    }

    public static boolean checkLogin(Context context, boolean openLogin, LoginCallback callback) {
        if (AccountUtil.isLogin(context)) {
            callback.onLoggedIn();
            return true;
        }
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        if (openLogin && login != null) {
            login.enterLogin(context);
        }
        return false;
    }
}

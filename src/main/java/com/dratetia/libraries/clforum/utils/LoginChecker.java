/*
 * Runs a caller's action once a user is signed in, asking the login module to show its page when
 * nobody is. At most one action waits for a sign-in at a time: its receiver sits in a static
 * field, is replaced on each new request, and removes itself when the sign-in broadcast arrives.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.qingmang.utils.account.AccountUtil;

/**
 * Runs an action that needs a signed-in user: at once when signed in (true), otherwise opens the
 * login page and runs it when the login module announces a sign-in (false).
 */
public final class LoginChecker {

    public interface LoginCallback {
        void onLoggedIn();
    }

    private static BroadcastReceiver sPendingLogin;

    private LoginChecker() {
    }

    /** Without openLogin, a signed-out user is only refused: nothing opens. */
    public static boolean checkLogin(Context context, boolean openLogin, LoginCallback callback) {
        // With openLogin false, a signed-in user still gets the callback at once through the
        // two-argument form.
        if (openLogin || AccountUtil.isLogin(context)) {
            return checkLogin(context, callback);
        }
        return false;
    }

    public static boolean checkLogin(Context context, final LoginCallback callback) {
        if (AccountUtil.isLogin(context)) {
            callback.onLoggedIn();
            return true;
        }
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        // With no login client registered, nothing opens and the action is dropped.
        if (login == null) {
            return false;
        }
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // Unregistering the earlier receiver drops its action, so only the newest request runs
        // after a sign-in.
        if (sPendingLogin != null) {
            broadcasts.unregisterReceiver(sPendingLogin);
        }
        sPendingLogin = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes the action run at most once, even if the broadcast is
                // sent again.
                broadcasts.unregisterReceiver(this);
                // A newer request may already have replaced the static field, so it is cleared
                // only while it still points at this receiver.
                if (sPendingLogin == this) {
                    sPendingLogin = null;
                }
                callback.onLoggedIn();
            }
        };
        broadcasts.registerReceiver(sPendingLogin, new IntentFilter("receiver_login_success"));
        login.enterLogin(context);
        // False means the action has not run yet; it may still run later.
        return false;
    }
}

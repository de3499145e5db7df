/*
 * Static, package-private hooks: only code in this package forwards the login module's events
 * here. A sign-in or password reset reads the profile that module left as JSON and saves it
 * through AccountUtil. A cancel goes out as a local broadcast, and a binding saves only the phone.
 */
package cn.branonex.qingmang.courier;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.google.gson.Gson;

import java.util.Map;

/** The app's end of the login module's news: the account is kept, a cancel is told to the screens. */
final class LoginCallbacks {

    private LoginCallbacks() {
    }

    /** Keeps the account signed in: the profile (its id among it) and the phone that the login module stored. */
    static void onLoginSuccess(String uid) {
        Context context = AppConfig.getAppContext();
        // UserInfoStore.getUser() gives JSON, which Gson maps onto UserInfo by field name.
        UserInfo user = new Gson().fromJson(UserInfoStore.getUser(), UserInfo.class);
        // The profile is saved before the phone, both in AccountUtil's store for the app context.
        AccountUtil.saveUserInfo(context, user);
        AccountUtil.putString(context, AccountUtil.KEY_PHONE, user.getPhone());
    }

    static void onResetPwdSuccess(String uid) {
        // Same path as a sign-in: the stored profile and phone are saved again.
        onLoginSuccess(uid);
    }

    static void onLoginCancel() {
        // Screens that add action_login_cancel in BaseActivity.registerActions receive it in
        // onBroadcastReceived.
        LocalBroadcastManager.getInstance(AppConfig.getAppContext()).sendBroadcast(new Intent("action_login_cancel"));
    }

    /** The login page is gone; its outcome was told already. */
    static void onLoginDestroy() {
    }

    static void onBindSuccess(Map<String, Object> userInfo, String token) {
        // String.valueOf turns a missing phone entry into the text "null".
        AccountUtil.putString(AppConfig.getAppContext(), AccountUtil.KEY_PHONE, String.valueOf(userInfo.get("phone")));
    }
}

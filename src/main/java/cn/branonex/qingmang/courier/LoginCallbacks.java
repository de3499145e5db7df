package cn.branonex.qingmang.courier;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.utils.account.AccountUtil;

import java.util.Map;

/** The app's end of the login module's news: the account is kept, a cancel is told to the screens. */
final class LoginCallbacks {

    private LoginCallbacks() {
    }

    static void onLoginSuccess(String uid) {
        AccountUtil.putString(AppConfig.getAppContext(), AccountUtil.KEY_UID, uid);
    }

    static void onResetPwdSuccess(String uid) {
        onLoginSuccess(uid);
    }

    static void onLoginCancel() {
        LocalBroadcastManager.getInstance(AppConfig.getAppContext()).sendBroadcast(new Intent("action_login_cancel"));
    }

    /** The login page is gone; its outcome was told already. */
    static void onLoginDestroy() {
    }

    static void onBindSuccess(Map<String, Object> userInfo, String token) {
        AccountUtil.putString(AppConfig.getAppContext(), AccountUtil.KEY_PHONE, String.valueOf(userInfo.get("phone")));
    }
}

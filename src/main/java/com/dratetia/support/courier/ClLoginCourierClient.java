/*
 * Declares login operations under the courier key "clLogin", which ClLoginCourierIndex registers:
 * token getters and refresh, token validity and clearing, and screens for login, passive login,
 * password reset and phone binding. Every method takes a Context or an Activity.
 */
package com.dratetia.support.courier;

import android.app.Activity;
import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;

@CourierInject("clLogin")
public interface ClLoginCourierClient {

    String getACToken(Context context);

    String getRFToken(Context context);

    void refreshToken(Context context);

    boolean isAcTokenValidate(Context context);

    void clear(Context context);

    boolean getWhetherDefaultNick(Context context);

    void enterLogin(Context context);

    /**
     * The ForResult variants take an Activity and a requestCode instead of a plain Context.
     */
    void enterLoginForResult(Activity context, int requestCode);

    void enterPassiveLogin(Context context, String id);

    void enterPassiveLoginForResult(Activity context, String id, int requestCode);

    void forgetPwd(Context context, String mPreviousPhone);

    void bindPhone(Context context, String mPreviousPhone);

}

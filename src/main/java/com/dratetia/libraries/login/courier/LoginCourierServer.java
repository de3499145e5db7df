/*
 * Exposes the login module's entry points as static calls under the "clLogin" export name. Some
 * calls open the login, passive-login, password-reset and phone-binding screens; the rest read,
 * refresh or clear the tokens kept in TokenStore. refreshToken is the only asynchronous call, and
 * every token getter reads whatever TokenStore holds at the moment it is called, so a getter
 * called right after refreshToken still sees the old values.
 */
package com.dratetia.libraries.login.courier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.login.ForgetPasswordActivity;
import cn.branonex.qingmang.ui.login.LoginActivity;
import com.dratetia.libraries.login.PassiveLoginActivity;
import com.dratetia.libraries.login.PhoneNumberActivity;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.libraries.login.model.TokenModel;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.courier.annotation.CourierExported;

@CourierExported("clLogin")
public class LoginCourierServer {

    /**
     * The app lifecycle hooks do nothing, and handleScheme returns false for every Uri, so no
     * scheme is claimed here.
     */
    public void onApplication(final String url) {
    }

    public void onAppStart() {

    }

    public void onAppExit() {

    }

    public boolean handleScheme(final Context context, final Uri url) {
        return false;
    }

    public static void enterLogin(Context context) {
        LoginActivity.launch(context);
    }

    public static void enterLoginForResult(Activity activity, int requestCode) {
        LoginActivity.launchForResult(activity, requestCode);
    }

    public static void enterPassiveLogin(Context context, String from) {
        PassiveLoginActivity.start(context, from);
    }

    public static void enterPassiveLoginForResult(Activity activity, String from, int requestCode) {
        PassiveLoginActivity.startForResult(activity, from, requestCode);
    }

    public static void forgetPwd(Context context, String phoneNumber) {
        ForgetPasswordActivity.enter(context, phoneNumber);
    }

    public static void bindPhone(Context context, String oauthCode) {
        PhoneNumberActivity.enter(context, oauthCode, 2);
    }

    /**
     * Sends the stored refresh token through the AccountApi obtained from ServiceLocator and
     * returns at once; the callback runs later. The stored tokens are replaced only when the HTTP
     * call succeeds and the body code is 1, and then the new access token, refresh token and
     * expiry are saved together. Any other code, or a network failure, leaves the stored tokens as
     * they were.
     */
    public static void refreshToken(final Context context) {
        AccountApi accountApi = ServiceLocator.get(AccountApi.class);
        accountApi.refreshToken(TokenStore.getRefreshToken(context)).enqueue(new Callback<TokenModel>() {
            @Override
            public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
                if (response.isSuccessful() && response.body().getCode() == 1) {
                    TokenStore.saveToken(context, response.body().getData().getAc_token(),
                            response.body().getData().getRf_token(), response.body().getData().getExpire());
                }
            }

            @Override
            public void onFailure(Call<TokenModel> call, Throwable t) {

            }
        });
    }

    public static String getACToken(Context context) {
        return TokenStore.getToken(context);
    }

    public static String getRFToken(Context context) {
        return TokenStore.getRefreshToken(context);
    }

    public static boolean isAcTokenValidate(Context context) {
        return TokenStore.isAccessTokenValid(context);
    }

    public static void clear(Context context) {
        TokenStore.clear(context);
    }

    public static boolean getWhetherDefaultNick(Context context) {
        return TokenStore.getWhetherDefaultNick(context);
    }

}

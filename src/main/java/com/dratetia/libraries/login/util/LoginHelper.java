/*
 * Turns a fresh access token into a finished sign-in. One token request fetches the profile, and
 * only code 1 saves it through UserInfoStore and closes the page with RESULT_OK. The two
 * enterLogin overloads open either the full sign-in page or the dialog page.
 */
package com.dratetia.libraries.login.util;

import android.app.Activity;
import android.content.Context;

import cn.branonex.qingmang.ui.login.LoginActivity;

import com.dratetia.libraries.login.PassiveLoginActivity;

import com.dratetia.libraries.login.api.BindApi;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Ends a sign-in: fetches the profile with the new token, keeps it, and closes the page with RESULT_OK. */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static void login(String token, final Activity activity) {
        ServiceLocator.get(BindApi.class).loginWithToken(token).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse body = response.body();
                // An empty body, as Retrofit gives for a failed HTTP status, is handled like a
                // network failure and shows the same toast.
                if (body == null) {
                    onFailure(call, null);
                } else if (body.getCode() == 1) {
                    UserInfoStore.save(body.getJsonData());
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    ToastUtils.show(activity, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ToastUtils.show(activity, "网络错误");
            }
        });
    }

    /** Opens the sign-in page. */
    public static void enterLogin(Context context) {
        LoginActivity.launch(context);
    }

    /** Opens the sign-in dialog page for a sign-in asked from type. */
    public static void enterLogin(Context context, String type) {
        PassiveLoginActivity.start(context, type);
    }
}

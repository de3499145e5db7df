/*
 * Declares operations under the courier key "clwelfare": URL handling and opening, tb login and
 * logout that report through a CourierCallback, forwarding of activity results, a pid debug flag
 * with a setter and a getter, the main fragment class, and callback-based getters for the toolbar
 * menu, search hint and recommendation list.
 */
package com.dratetia.support.courier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.callback.CourierCallback;

@CourierInject("clwelfare")
public interface ClwelfareCourierClient {


    public boolean handleTaobaoUrl(Context context, String url);

    /**
     * 是否已登录淘宝客
     */
    boolean isTbLogin();

    void tbDoLogout(Activity activity, CourierCallback courierCallback);

    /**
     * Takes the same three arguments as Activity.onActivityResult.
     */
    void tbLoginOnActivityResult(int requestCode, int resultCode, Intent data);

    void tbDoLogin(Activity activity, CourierCallback courierCallback);

    void setPidDebug(boolean b);

    Class getFragmentClwelfareMainClass();

    boolean isPidDebug();

    void getToolbarMenu(CourierCallback callback);

    void getSearcTextHint(CourierCallback callback);

    void enterTaobaoUnionByUrl(Context context, String url);

    void getRecommendationList(String quanzi, CourierCallback courierCallback);
}

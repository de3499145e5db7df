/*
 * Handles operation-view clicks by opening the app's common browser with the click's param, using
 * an app client looked up once at construction.
 */
package com.dratetia.libraries.clforum.extra;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.cloperationview.ClickHandler;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class AppOperationProvider implements ClickHandler {
    AppCourierClient appClient;

    public AppOperationProvider() {
        appClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    }


    @Override
    public void handleClick(Context context, String param, String extra) {
        // Returns silently on a null context, an empty param or an unavailable client; extra is
        // not used.
        if (context == null || TextUtils.isEmpty(param) || appClient == null) return;

        appClient.enterCommonBrowserActivity(context, param);

    }

}

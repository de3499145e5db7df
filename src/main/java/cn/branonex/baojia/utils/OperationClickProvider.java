/*
 * Routes an operation-slot click through CommandRouter with its cmd and an empty extra argument,
 * then logs an analytics event carrying the title.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import com.dratetia.libraries.clforum.analytics.Analytics;

import com.dratetia.support.cloperationview.ClickHandler;

/**
 * 用于运营位点击事件实现统一化
 */
public class OperationClickProvider implements ClickHandler {

    @Override
    public void handleClick(Context context, String cmd, String title) {
        CommandRouter.route(context, cmd, "");
        //统计
        Analytics.onEvent(context, "yunyingSDK", title);
    }
}

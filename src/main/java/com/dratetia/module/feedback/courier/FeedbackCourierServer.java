/*
 * Exposes the feedback module to other modules through the courier system under the name
 * clfeedback. Three entry methods forward directly to the feedback screens and the scheme handler.
 * onApplication fills the static FeedbackConfig: it stores the application string, picks an
 * environment code from the main app's courier client, and picks a scheme code from the app name
 * or, when that is empty, from the package name. The values it sets are static, so every later
 * reader of FeedbackConfig sees the last call's result.
 */
package com.dratetia.module.feedback.courier;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.module.feedback.FeedbackActivity;
import com.dratetia.module.feedback.FeedbackConfig;
import com.dratetia.module.feedback.FeedbackScheme;
import com.dratetia.module.feedback.FillFeedbackActivity;
import com.dratetia.support.utils.log.LogUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.interfaces.CourierServer;

import java.util.HashMap;

@CourierExported("clfeedback")
public class FeedbackCourierServer implements CourierServer {

    public void enterFeedbackActivity(Context context) {
        FeedbackActivity.start(context);
    }

    /**
     * Passes both values and the extras map unchanged to FillFeedbackActivity.start.
     */
    public void enterFillFeedbackActivity(Context context, String firstValue, String secondValue, HashMap<String, String> extras) {
        FillFeedbackActivity.start(context, firstValue, secondValue, extras);
    }

    public boolean handleScheme(Context context, Uri uri) {
        return FeedbackScheme.handle(context, uri);
    }

    @Override
    public void onApplication(String application) {
        // Stored before the client check, so the application is kept even when setup stops early
        // below; environment and scheme then keep whatever values they held before.
        FeedbackConfig.application = application;

        AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        // Without the main app's client the environment cannot be determined, so the method logs
        // and returns without setting environment or scheme.
        if (appCourierClient == null) {
            LogUtils.e("cannot get proxy of main project, init module Feedback failed!");
            return;
        }
        // Test is checked first, so a client reporting both test and pre-publish gets 2; the code
        // is 0 only when neither is reported.
        if (appCourierClient.isTestEvn()) {
            FeedbackConfig.environment = 2;
        } else if (appCourierClient.isPrePublishEvn()) {
            FeedbackConfig.environment = 1;
        } else {
            FeedbackConfig.environment = 0;
        }

        // A non-empty app name decides the scheme on its own; the package name is read only when
        // the name is null or empty.
        String appName = CourierManager.getInstance().getAppConstant().getAppName();
        if (!TextUtils.isEmpty(appName)) {
            // The same app can be matched by name or by package and must map to the same scheme,
            // for example "Dratetia" and "cn.branonex.dratetia" both give 2. Keep the two tables in
            // step when adding an app.
            switch (appName) {
                case "Dratetia":
                    FeedbackConfig.scheme = 2;
                    break;
                case "drivingExam":
                    FeedbackConfig.scheme = 6;
                    break;
                case "DrivingTest":
                    FeedbackConfig.scheme = 3;
                    break;
                case "QueryViolations":
                    FeedbackConfig.scheme = 1;
                    break;
                case "BDXiao":
                    FeedbackConfig.scheme = 12;
                    break;
                case "SuperCoach":
                    FeedbackConfig.scheme = 4;
                    break;
                case "NewEnergyCar":
                    FeedbackConfig.scheme = 8;
                    break;
                case "TZBao":
                    FeedbackConfig.scheme = 11;
                    break;
                case "FreeDuoBao":
                    FeedbackConfig.scheme = 9;
                    break;
                case "TZBaohb":
                    FeedbackConfig.scheme = 7;
                    break;
                case "FKMao":
                    FeedbackConfig.scheme = 13;
                    break;
                case "KXShuzi":
                    FeedbackConfig.scheme = 14;
                    break;
                case "FKBiao":
                    FeedbackConfig.scheme = 10;
                    break;
                case "Shuzlxx":
                    FeedbackConfig.scheme = 15;
                    break;
                case "DrateTiaHeadLine":
                    FeedbackConfig.scheme = 5;
                    break;
                // An unknown name gives 1 without consulting the package table, e.g. name Foo in
                // package cn.branonex.news yields 1, not 5.
                default:
                    FeedbackConfig.scheme = 1;
            }
        } else {
            // Reached only for a null or empty app name; e.g. an empty name with package
            // com.auto98.bdxxx gives 12, the same as the name BDXiao.
            String packageName = CourierManager.getInstance().getAppConstant().getPackageName();
            switch (packageName) {
                case "cn.branonex.qingmang":
                    FeedbackConfig.scheme = 7;
                    break;
                case "cn.branonex.news":
                    FeedbackConfig.scheme = 5;
                    break;
                case "cn.branonex.dratetia":
                    FeedbackConfig.scheme = 2;
                    break;
                case "cn.branonex.drivingtest":
                    FeedbackConfig.scheme = 3;
                    break;
                case "cn.branonex.drivingexam":
                    FeedbackConfig.scheme = 6;
                    break;
                case "cn.branonex.transfer":
                    FeedbackConfig.scheme = 15;
                    break;
                case "com.auto98.duobao":
                    FeedbackConfig.scheme = 9;
                    break;
                case "com.auto98.fkjsm":
                    FeedbackConfig.scheme = 13;
                    break;
                case "com.auto98.kxszjl":
                    FeedbackConfig.scheme = 14;
                    break;
                case "com.auto98.fkbbb":
                    FeedbackConfig.scheme = 10;
                    break;
                case "com.auto98.bdxxx":
                    FeedbackConfig.scheme = 12;
                    break;
                case "cn.branonex.wzsearch":
                    FeedbackConfig.scheme = 1;
                    break;
                case "com.auto98.tzbwz":
                    FeedbackConfig.scheme = 11;
                    break;
                case "com.fzcx.supercoach.assistant":
                    FeedbackConfig.scheme = 4;
                    break;
                case "cn.branonex.newenergycar":
                    FeedbackConfig.scheme = 8;
                    break;
                // Unlisted packages also fall back to 1.
                default:
                    FeedbackConfig.scheme = 1;

            }
        }
    }

    /**
     * Nothing happens on app start or exit; all setup is done in onApplication.
     */
    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppExit() {
    }
}

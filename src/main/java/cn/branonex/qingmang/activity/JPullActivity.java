/*
 * Activity built on the push service's DActivity that, on each creation, sends a broadcast
 * addressed to this app's own package so in-app receivers learn it was started.
 */
package cn.branonex.qingmang.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.DActivity;

/**
 * Announces its launch to the app through a broadcast limited to this package.
 */
public final class JPullActivity extends DActivity {


    private final String broadcastAction = "lcdaskd.intent.action.jgwu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setAction(broadcastAction);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}

/*
 * Stand-in for the push SDK's DActivity (the SDK is served by no registry): a plain Activity, so
 * that the app's push entry screen (JPullActivity) builds and runs. No push, no network.
 */
package cn.jpush.android.service;

import android.app.Activity;

public class DActivity extends Activity {
}

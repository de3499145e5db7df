/*
 * Checks DownloadService and WXEntryActivity on their own. The download test starts the service on
 * a file from the test server and polls the notification posted under the URL's hashCode until it
 * reads "下载完成". It then sends a second command on the same controller to cancel the download. The
 * WeChat test packs a ShowMessageFromWX request into an intent as the WeChat SDK receives one and
 * checks that the app's launcher starts.
 */
package cn.branonex.qingmang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.service.DownloadService;
import cn.branonex.qingmang.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndWechatTest {


    @Test
    public void downloadShowsProgressThenDoneAndCancelRemovesIt() throws Exception {
        SignIn.server();
        Application app = RuntimeEnvironment.getApplication();
        // Built from api_base_url so the download goes to the same test server the app's API uses.
        final String URL = app.getString(cn.branonex.qingmang.R.string.api_base_url) + "download/app.apk";
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // startCommand(0, 1) sends no flags and start id 1; the cancel below reuses the
        // controller, so it reaches the same service instance.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("extra_url", URL).putExtra("extra_title", "新版本")).create().startCommand(0, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The notification is looked up by URL.hashCode(), the id the test expects the
                // service to post under; the cancel check below relies on that same id.
                Notification n = shadowOf(manager).getNotification(URL.hashCode());
                return n != null && "下载完成".equals(shadowOf(n).getContentTitle().toString());
            }
        });
        // A finished download leaves the progress bar at 100.
        assertEquals(100, shadowOf(shadowOf(manager).getNotification(URL.hashCode())).getProgress());

        // withIntent swaps in an intent carrying extra_cancel, and start id 2 marks it as a second
        // command to the running service.
        controller.withIntent(new Intent().putExtra("extra_cancel", true)).startCommand(0, 2);
        // No wait comes before this check, so the notification must already be gone when the
        // cancel command returns.
        assertNull(shadowOf(manager).getNotification(URL.hashCode()));
    }

    @Test
    public void wechatShowMessageRequestOpensTheApp() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject());
        Bundle bundle = new Bundle();
        // toBundle writes the request's fields into the bundle, and those fields are merged into
        // the intent as extras.
        req.toBundle(bundle);
        // Delivered as WeChat delivers it: its token, sender and the SDK's checksum of them.
        Intent intent = new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "wx").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 4)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("wx", 1, "com.tencent.mm"));
        // Only create() runs, so the request must be handled and the launcher started during
        // onCreate.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        // The app opens at its launcher.
        assertEquals("cn.branonex.qingmang.welcome.LaunchActivity",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

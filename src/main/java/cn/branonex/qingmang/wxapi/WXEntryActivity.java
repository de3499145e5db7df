/*
 * Handles requests from WeChat through the WechatCallback base: a show-message request opens this
 * app's launcher activity, or shows a toast when no launch intent exists, and the activity then
 * finishes.
 */
package cn.branonex.qingmang.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.dratetia.clshare.sdk.WechatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WXEntryActivity extends WechatCallback {

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // show-message request sent from WeChat
            case 4:
                launchHostApp((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    private void launchHostApp(ShowMessageFromWX.Req wxReq) {
        WXMediaMessage wxMsg = wxReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher entry, so the
        // toast takes the place of the launch.
        if (intent == null) {
            Toast.makeText(this, "未安装", Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
        // Runs on both branches, so this activity does not remain open after handling the request.
        finish();
    }


}

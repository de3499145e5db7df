/*
 * Follows a share from a web page into the Weibo editor and back to the page. The browser opens
 * the test server's help page. The share is fired by calling "share" on the page's clBridge
 * JavaScript interface with a JSON payload and callback id "c1". The started intent is then built
 * into WeiboShareActivity. The test checks the prefilled text, the loaded picture, the length
 * counter, the send-button refusals, and finally the failure answer the page receives through
 * evaluated JavaScript.
 */
package com.dratetia.clshare.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.CommonBrowserActivity;

import com.dratetia.clshare.R;
import com.dratetia.support.clwebview.CLWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    @Test
    public void aPageSharesToWeiboThroughTheEditorWhichKeepsTheLengthLimitAndReportsWeiboUnavailable() throws Exception {
        // The browser is opened on a page under api_base_url, so the server has to be up first.
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The drawable is copied into a temp file so imgUrl can carry a real local file URI for
        // the editor to load.
        File picture = File.createTempFile("share", ".png");
        Files.copy(new File("src/main/res/drawable/clforum_photo_bg_icon.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent page = new Intent(app, CommonBrowserActivity.class)
                .putExtra("news_url", app.getString(cn.branonex.qingmang.R.string.api_base_url) + "web/page?name=help").putExtra("news_title", "帮助");
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, page).setup().get();
        ShadowWebView web = shadowOf((CLWebView) browser.findViewById(cn.branonex.qingmang.R.id.WebEngine));
        ((CLWebView.Bridge) web.getJavascriptInterface("clBridge")).call("share", "{\"channel\":\"sina\",\"title\":\"新车上市\",\"desc\":\"\","
                + "\"link\":\"http://news.example/1\",\"imgUrl\":\"" + picture.toURI() + "\"}", "c1");
        // The bridge's share runs through the main looper, so idling it is what makes the editor
        // intent appear as the browser's next started activity.
        ShadowLooper.idleMainLooper();

        Intent editor = shadowOf(browser).getNextStartedActivity();
        assertEquals("新车上市", editor.getStringExtra("shareTITLE"));
        assertEquals("http://news.example/1", editor.getStringExtra("shareURL"));
        final WeiboShareActivity activity = Robolectric.buildActivity(WeiboShareActivity.class, editor).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.text_shareWB_edit);
        // The editor's text starts as the title immediately followed by the link, with no
        // separator.
        assertEquals("新车上市http://news.example/1", text.getText().toString());
        // The picture loads asynchronously. Each poll idles the main looper so posted callbacks
        // run, until the image view finally holds a drawable.
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return ((ImageView) activity.findViewById(R.id.img_shareWB_sharepic)).getDrawable() != null;
        });

        text.setText("");
        activity.findViewById(R.id.btn_shareWB_send).performClick();
        // An empty text is refused with a toast before anything is sent.
        assertEquals(activity.getString(R.string.clshare_weibo_share_noword_tips), ShadowToast.getTextOfLatestToast());

        // new char[141] is all '\0', so the replace yields 141 copies of one character. The
        // counter then reads -1, one past what is allowed.
        text.setText(new String(new char[141]).replace('\0', '字'));
        assertEquals("-1", ((TextView) activity.findViewById(R.id.text_shareWB_lastnum)).getText().toString());
        activity.findViewById(R.id.btn_shareWB_send).performClick();
        // Over the limit, send is refused with a different toast.
        assertEquals(activity.getString(R.string.clshare_weibo_share_overnum_tips), ShadowToast.getTextOfLatestToast());

        // Within the limit the share goes to Weibo, which is not in this build: the editor closes
        // and the page hears the share failed.
        text.setText("好车");
        activity.findViewById(R.id.btn_shareWB_send).performClick();
        ShadowLooper.idleMainLooper();
        // Finishing the editor happens even though the share fails.
        assertTrue(activity.isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The page's answer is JavaScript evaluated in the web view, naming callback "c1" with
        // code -1.
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"c1\"") && answer.contains("\"code\":-1"));
    }
}

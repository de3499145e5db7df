/*
 * Robolectric tests drive CommonBrowserActivity, which loads a web page into a CLWebView and
 * answers calls the page makes through a bridge object. Each test starts the test server through
 * TestSupport, may sign in, and opens the activity with an intent carrying the URL and title. It
 * then acts as the page by invoking the bridge and reading back the last JavaScript the view
 * evaluated. The checks cover the loaded URL, login answers for signed-in, signed-out and foreign
 * pages, menu refresh, car-model choice via a local broadcast, sharing, app-scheme links and
 * closing.
 */
package cn.branonex.qingmang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.model.main.CarTagModel;
import cn.branonex.qingmang.ui.user.CarTypeListActivity;
import cn.branonex.qingmang.ui.user.SignIn;
import cn.branonex.qingmang.utils.UrlUtils;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.support.clwebview.CLWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonBrowserActivityTest {

    /**
     * Robolectric's application context, used in every test to build intents, read resources and
     * inspect which activities were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private CommonBrowserActivity open(String url) {
        Intent intent = new Intent(app, CommonBrowserActivity.class).putExtra("news_url", url).putExtra("news_title", "帮助");
        // setup() takes the activity through create, start and resume, so the page load has
        // already been requested when the view is inspected.
        return Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
    }

    /** The page calls the app as a page does: through the clBridge object, answered by callback id. */
    private String call(ShadowWebView web, String method, String args, String id) {
        ((CLWebView.Bridge) web.getJavascriptInterface("clBridge")).call(method, args, id);
        // Idling the main looper lets any work that the bridge call queued on the main thread run
        // before the view's last evaluated script is read.
        ShadowLooper.idleMainLooper();
        // The result is whatever script the view evaluated last, so a call that produces no answer
        // returns the previous call's script.
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void opensThePageAndAnswersItsCalls() throws Exception {
        TestSupport.server();
        SignIn.as(SignIn.CAR_FRIEND_PHONE);
        String page = app.getString(R.string.api_base_url) + "web/page?name=help";
        CommonBrowserActivity activity = open(page);
        ShadowWebView web = shadowOf((CLWebView) activity.findViewById(R.id.WebEngine));
        // The loaded URL must be the given one passed through UrlUtils.buildUrl, and the next
        // check requires that result to carry an app_ver parameter.
        assertEquals(UrlUtils.buildUrl(app, page), web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl().contains("app_ver="));
        assertEquals("帮助", activity.getToolbar().getTitle().toString());

        String answer = call(web, "login", "{}", "c1");
        // A signed-in login answer must carry the callback id c1, code 1, the stored account token
        // and the uid u1.
        assertTrue(answer, answer.contains("\"c1\"") && answer.contains("\"code\":1") && answer.contains("\"token\":\"" + AccountUtil.getAcToken(app) + "\"")
                && answer.contains("\"uid\":\"u1\""));
        // A null callback id is passed because setTitle is checked only through the toolbar title,
        // not through an answer.
        call(web, "setTitle", "{\"title\":\"新标题\"}", null);
        assertEquals("新标题", activity.getToolbar().getTitle().toString());

        // The menu's refresh reloads the page.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.sub_menu_refresh, 0);
        // The shadow counts reload calls, so a count of 1 means the refresh item caused exactly
        // one reload.
        assertEquals(1, web.getReloadInvocations());

        // Choosing a car model answers the page once the car list sends the model back.
        call(web, "selectCarModel", "{}", "c4");
        // selectCarModel only starts CarTypeListActivity here; the page gets its answer later,
        // when the broadcast below arrives.
        assertEquals(CarTypeListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        CarTagModel model = new CarTagModel();
        model.setCategory_id("101");
        // The action and extra key must be the ones the activity listens for; the model's category
        // id 101 must come back to the page as categoryId under id c4.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_tag_car_model").putExtra("tag_car_model", model));
        ShadowLooper.idleMainLooper();
        answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"c4\"") && answer.contains("\"categoryId\":\"101\""));

        // No share platform is in the build: the page hears the share failed.
        answer = call(web, "share", "{\"channel\":\"wxMessage\",\"title\":\"t\"}", "c5");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(answer, answer.contains("\"c5\"") && answer.contains("\"code\":-1"));

        // The app's own links go to the courier's scheme handling instead of the page.
        assertNull(activity.onOverrideUrlLoading(null, "dratetia://forum/topic?tid=1", true));
        // onOverrideUrlLoading returns null for the dratetia scheme and starts an activity instead
        // of the view loading the link.
        assertNotNull(shadowOf(app).getNextStartedActivity());

        call(web, "closeWindow", "{}", "c6");
        assertTrue(activity.isFinishing());
    }

    /** A page of another site, reached by a link, gets no answer from the app: not the signed-in token. */
    @Test
    public void anotherSitesPageIsRefused() throws Exception {
        TestSupport.server();
        SignIn.as(SignIn.CAR_FRIEND_PHONE);
        CommonBrowserActivity activity = open(app.getString(R.string.api_base_url) + "web/page?name=help");
        CLWebView view = (CLWebView) activity.findViewById(R.id.WebEngine);
        // Loading a URL on another host makes it the view's current page, so the login call that
        // follows comes from that page.
        view.loadUrl("https://news.example/activity");
        String answer = call(shadowOf(view), "login", "{}", "c1");
        // The refusal keeps the callback id and returns code -1, and the token must not appear
        // anywhere in the script.
        assertTrue(answer, answer.contains("\"c1\"") && answer.contains("\"code\":-1") && !answer.contains(AccountUtil.getAcToken(app)));
    }

    @Test
    public void signedOutLoginOpensTheSignInAndAnEmptyUrlCloses() throws Exception {
        TestSupport.server();
        CommonBrowserActivity activity = open(app.getString(R.string.api_base_url) + "web/page?name=help");
        ShadowWebView web = shadowOf((CLWebView) activity.findViewById(R.id.WebEngine));
        // Recorded before the call so the test can show that the signed-out login evaluated no new
        // script.
        String before = web.getLastEvaluatedJavascript();
        call(web, "login", "{}", "c1");
        // Not signed in: the sign-in screen opens and the page waits for its outcome.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, web.getLastEvaluatedJavascript());

        // An empty URL makes the activity finish during setup.
        assertTrue(open("").isFinishing());
    }
}

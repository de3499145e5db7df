/*
 * Shows a web page in a CLWebView and acts as that view's EventListener, answering the page's
 * JavaScript bridge requests by filling JsCallback objects and returning them through
 * callbackOnUi. initData reads the Intent extras and calls findViews to set up the toolbar,
 * progress bar and pull-to-refresh layout. It then passes the first URL to handleUrl, which may
 * open a native screen or another app and finish this page instead of loading it. Some requests
 * are answered at once; others park their callback in a field until a broadcast
 * (onBroadcastReceived) or an activity result (onActivityResult) supplies the answer. Web file
 * inputs go through showUploadChooser and request codes 1 to 4, and resetUploadCallbacks cancels
 * them.
 */
package cn.branonex.qingmang.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.AvatarService;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.courier.login.LoginHelper;
import cn.branonex.qingmang.helper.ImageUrlResolver;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.model.main.CarTagModel;
import cn.branonex.qingmang.module.file.FileHelper;
import cn.branonex.qingmang.module.share.ShareChannel;
import cn.branonex.qingmang.module.share.ShareHelper;
import cn.branonex.qingmang.module.share.ShareReporter;
import cn.branonex.qingmang.module.share.ShareType;
import cn.branonex.qingmang.module.share.base.ShareProvider;
import cn.branonex.qingmang.module.share.model.ShareInfo;
import cn.branonex.qingmang.stats.RequestReporter;
import cn.branonex.qingmang.ui.user.CarTypeListActivity;
import cn.branonex.qingmang.utils.AvatarPicker;
import cn.branonex.qingmang.utils.DownloadUtils;
import cn.branonex.qingmang.utils.ImageCompressUtils;
import cn.branonex.qingmang.utils.LoginManager;
import cn.branonex.qingmang.utils.SchemeUtils;
import cn.branonex.qingmang.utils.StorageUtils;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.UrlUtils;
import cn.branonex.qingmang.utils.account.AccountUtil;
import cn.branonex.qingmang.utils.prefs.AppLauncher;
import cn.branonex.qingmang.widget.dialog.BottomMenuDialog;
import cn.branonex.qingmang.widget.dialog.DialogMenuItem;

import com.dratetia.clshare.api.AuthListener;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.libraries.clforum.ForumSingleActivity;
import com.dratetia.libraries.clforum.information.InformationAtlasActivity;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;
import com.dratetia.libraries.clforum.widget.ptr.DratetiaPtrRefresh;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.support.clad.manager.AdLinkManager;
import com.dratetia.support.clad.model.OpenResult;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.JsCallback;
import com.dratetia.support.clwebview.JsShareData;
import com.dratetia.support.common.utils.EmptyUtils;
import com.dratetia.support.config.OnlineConfig;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.location.LocationPrefs;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.util.log.Logger;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：webview 页面
 */
public class CommonBrowserActivity extends BaseActivity implements CLWebView.EventListener {

    /**
     * Request code for the image-path result; its value is kept apart from the literal codes 1 to
     * 6 that onActivityResult also tests, so this result is never taken for a chooser, camera or
     * scan result.
     */
    private static final int RESULT_IMAGE_PATH = 0x07;
    private CLWebView webView;
    private Context context;
    private ProgressBar progressBar;
    private String title;
    private String url;
    /**
     * URL prefixes that handleUrl absorbs without launching anything; null blocks nothing. It is
     * filled only after the first handleUrl call in initData, so the first URL is never blocked.
     */
    private String[] blackList;
    /**
     * From extra_type. 1 keeps the more menu hidden and, together with jumpType 1, makes the close
     * button return to MainActivity. 2 makes onOverrideUrlLoading finish this page after handling
     * a URL natively.
     */
    private int type;
    /**
     * From extra_jump. 1 is used by the close button, 2 turns on the redirect-skipping back logic
     * in goBackInWebView, and 3 tries ad link resolution in initData. A resolved ad page is
     * reopened with 5.
     */
    private int jumpType;
    /**
     * Read only when a plate scan result arrives; trans_id is passed to the page only while this
     * flag is true.
     */
    private boolean needTransId;
    private boolean unusedFlag = false;

    /**
     * Created in initData only once a page actually loads. onMenuConfig, onShare and the share
     * listener all read or change it, so they depend on initData having got that far.
     */
    private ShareInfo shareInfo;
    /**
     * Callbacks parked until a later event answers them: the phone, login, add-car and car-model
     * callbacks wait for broadcasts, and the scan and plate callbacks wait for activity results.
     * Only loginCallback is cleared after use; the others stay until they are overwritten.
     */
    private JsCallback phoneCallback;
    private JsCallback scanCallback;
    private JsCallback loginCallback;
    /**
     * Receives the uploaded image URL when useSecondCallback is false. onChooseImage sets that
     * flag to false, and onChooseImages sets it to true so that multiImageCallback receives the
     * URL instead.
     */
    private JsCallback imageCallback;
    private JsCallback addCarCallback;
    private JsCallback plateCallback;
    private JsCallback carModelCallback;
    private boolean useSecondCallback;
    private JsCallback multiImageCallback;
    /**
     * File the camera writes into when started from the upload chooser; result codes 3 and 4
     * return its Uri to the page. It is cleared on every chooser menu click and by
     * resetUploadCallbacks, so an old capture is never returned.
     */
    private File cameraFile;

    private ShareHelper shareHelper;
    private AvatarPicker imagePicker;
    private TipsDialog loadingTips;
    private CarCategoryApi userApi;
    /**
     * Script URL from extra_inject_js. It is attached to every finished page and passed on to
     * windows opened by onOpenNewWindow.
     */
    private String injectJs;
    private DratetiaPtrRefresh refreshLayout;
    /**
     * Becomes true once a chooser entry has started the gallery or camera. The dialog's dismiss
     * listener cancels the pending web callbacks only while it is still false, so closing the
     * dialog after a choice does not cancel the upload.
     */
    private boolean pickerOpened;
    /**
     * Single-Uri web chooser callback, completed by request codes 1 and 3. The array form below is
     * set by onShowFileChooser and completed by codes 2 and 4.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbacks;

    /**
     * Request reporting in reportEvent happens only when both values are non-empty. Both are
     * forwarded when an ad link resolves to a new page.
     */
    String zoneId, analyticsJs;

    /**
     * Opens the page with only the news_url extra. A non-Activity context cannot start an activity
     * without FLAG_ACTIVITY_NEW_TASK, so the flag is added in that case.
     */
    public static void enter(Context context, String url) {
        Intent i = new Intent(context, CommonBrowserActivity.class);
        i.putExtra("news_url", url);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_browser;
    }

    /**
     * Builds the views, toolbar actions and pull-to-refresh handler. It reads type, so initData
     * must read the extras before calling it.
     */
    private void findViews() {
        loadingTips = new TipsDialog(this);
        webView = (CLWebView) findViewById(R.id.WebEngine);
        refreshLayout = (DratetiaPtrRefresh) findViewById(R.id.ptr_view);
        progressBar = (ProgressBar) this.findViewById(R.id.loading_bar);
        // The progress drawable is a single, horizontally clipped solid-color layer registered as
        // android.R.id.progress, so ProgressBar widens the clip as progress rises. The maximum of
        // 100 matches the web view's percentage. Starting at 5 shows a sliver before the first
        // progress event.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(0xFF51C151), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{d});
        drawable.setId(0, android.R.id.progress);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMax(100);
        progressBar.setProgress(5);

        if (type == 1) {
            getToolbar().setMenuItemVisible(R.id.menu_browser_more, false);
        }
        userApi = ServiceLocator.get(CarCategoryApi.class);

        getToolbar().setNavigationIcon(R.drawable.generic_delete_icon);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when type and jumpType are both 1 does closing also bring MainActivity
                // forward, clearing activities above it; in every case this page then finishes.
                if (type == 1 && jumpType == 1) {
                    Intent intent = new Intent(v.getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        getToolbar().setMenu(R.menu.common_browser_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.sub_menu_share) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The share entry only asks the web view to start sharing. The page
                            // then reports back through onShare, which fills shareInfo and opens
                            // the share dialog or a channel.
                            if (webView != null) {
                                webView.triggerShare();
                            }
                        }
                    });
                } else if (item.getItemId() == R.id.sub_menu_open_with_browser) {
                    // Uses the starting url field, not the page currently shown, and only starts
                    // the intent if some app can handle it, so a device without a browser gets a
                    // toast instead of a crash.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // 验证是否有该系统浏览器
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "没有找到浏览器程序", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getItemId() == R.id.sub_menu_refresh) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
                return true;
            }
        });
        // Hidden for every type here; onMenuConfig may show it again later, but never when type is
        // 1.
        getToolbar().setMenuItemVisible(R.id.menu_browser_more, false);

        shareHelper = new ShareHelper(this);

        // checkCanDoRefresh returns false, so a user's pull never starts a refresh. The refresh
        // indicator is driven only by onSetRefreshing.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
    }

    @Override
    public void initData() {
        // Set before findViews, because the menu listener's toast and later calls rely on it.
        context = this;
        title = getIntent().getStringExtra("news_title");
        url = getIntent().getStringExtra("news_url");
        type = getIntent().getIntExtra("extra_type", 0);
        jumpType = getIntent().getIntExtra("extra_jump", 0);
        injectJs = getIntent().getStringExtra("extra_inject_js");

        zoneId = getIntent().getStringExtra("extra_zone_id");
        analyticsJs = getIntent().getStringExtra("extra_inject_js2");

        findViews();

        if (type == 1) {
            getToolbar().setMenuItemVisible(R.id.menu_browser_more, false);
        }

        // An empty URL finishes the page before anything else is set up, so shareInfo stays null
        // and no listener is attached.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            if (!TextUtils.isEmpty(title)) {
                getToolbar().setTitle(title);
            }

            if (url.startsWith("www.")) {
                url = "http://" + url;
            }

            // With isFirstUrl true, handleUrl finishes this page in most of its handled branches.
            // Loading, the download listener and sharing are set up only when it returns false.
            if (!handleUrl(url, true)) {
                // Online value rules: empty gives a single built-in prefix, "0" leaves blackList
                // null so nothing is blocked, and anything else is split on commas. For example,
                // "a,b" gives the prefixes "a" and "b".
                String str = OnlineConfig.getInstance().getValue("schema_black_list");
                if (TextUtils.isEmpty(str)) {
                    blackList = new String[]{"tmall"};
                } else if ("0".equals(str)) {

                } else {
                    blackList = str.split(",");
                }

                if (AccountUtil.isLogin(this)) {
                    webView.setAcToken(AccountUtil.getAcToken(this));
                }
                webView.getSettings().setUseWideViewPort(true);
                // Downloads leave the web view. contentDisposition is used as the file name, with
                // a fixed label when it is empty; the file is handed to DownloadUtils and the page
                // is closed.
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        String fileName = contentDisposition;
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = "来自网页内容";
                        }

                        ToastUtils.show(context, "开始下载" + fileName, Toast.LENGTH_LONG);
                        DownloadUtils.download(context, url, fileName);
                        finish();
                    }
                });
                
                // For jumpType 3 with an ad link, the menu is hidden and the link is resolved. On
                // success a fresh page opens on data.dstlink with jumpType 5, carrying zoneId and
                // analyticsJs so reporting continues, and this page finishes. On failure the
                // original address loads here.
                if(jumpType == 3) {
                    if(AdLinkManager.isAdLink(url)) {
                        getToolbar().setMenuItemVisible(R.id.menu_browser_more, false);
                        AdLinkManager.resolveLink(url, new AdLinkManager.OnLinkListener() {
                            @Override
                            public void onResponse(OpenResult.LinkData data) {
                                Intent intent = new Intent(CommonBrowserActivity.this, CommonBrowserActivity.class);
                                intent.putExtra("news_url", data.dstlink);
                                intent.putExtra("extra_jump", 5);
                                intent.putExtra("extra_zone_id", zoneId);
                                intent.putExtra("extra_inject_js2", analyticsJs);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFail() {
                                String u = UrlUtils.buildUrl(context, url);
                                webView.loadUrl(u);
                            }
                        });
                    } else {
                        String u = UrlUtils.buildUrl(context, url);
                        webView.loadUrl(u);
                    }
                } else {
                    String u = UrlUtils.buildUrl(context, url);
                    webView.loadUrl(u);
                }
                webView.setEventListener(this);

                // The starting title and url seed the share content. onShare later adds the page's
                // callback and data to this same object.
                shareInfo = new ShareInfo(null, title, url, url);
                shareHelper.setShareInfo(shareInfo);
                shareHelper.setShareListener(new ShareProvider.ShareListener() {
                    @Override
                    public void shareSuccess(ShareChannel chanel) {
                        ToastUtils.show(CommonBrowserActivity.this, "分享成功");
                        ShareReporter.report(ShareType.SHARE_TYPE_WEBVIEW, 0, null, null);
                        // Success answers the page's share callback, if one was set; callbackOnUi
                        // ignores a null callback. Failure answers -1, cancel answers -2, and
                        // neither sends an answer when no callback exists.
                        callbackOnUi(shareInfo.getCallback());
                    }

                    @Override
                    public void shareFail(ShareChannel chanel) {
                        ToastUtils.show(CommonBrowserActivity.this, "分享失败");
                        if (shareInfo.getCallback() != null) {
                            JsCallback _callback = shareInfo.getCallback();
                            _callback.setResultCode(-1);
                            callbackOnUi(_callback);
                        }
                    }

                    @Override
                    public void shareCancel(ShareChannel chanel) {
                        if (shareInfo.getCallback() != null) {
                            JsCallback _callback = shareInfo.getCallback();
                            _callback.setResultCode(-2);
                            callbackOnUi(_callback);
                        }
                    }

                    @Override
                    public void shareStart(ShareChannel chanel) {
                        // The preparing toast is shown for every channel except TYPE_CHEYOU.
                        if (chanel != ShareChannel.TYPE_CHEYOU) {
                            ToastUtils.show(CommonBrowserActivity.this, "准备分享...");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected boolean registerActions(IntentFilter filter) {
        filter.addAction("receiver_bind_phone_success");
        filter.addAction("receiver_login_success");
        filter.addAction("action_add_car_activity_finish");
        filter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        if ("receiver_bind_phone_success".equals(intent.getAction())) {
            if (phoneCallback != null) {
                // Answers the callback parked by onGetPhone once a phone has been bound, reading
                // the number back from the account store.
                String phone = AccountUtil.getString(this, AccountUtil.KEY_PHONE);
                phoneCallback.setResultCode(1);
                phoneCallback.putParam("phone", phone);
                callbackOnUi(phoneCallback);
            }
        } else if ("receiver_login_success".equals(intent.getAction())) {
            // After a login the web view's token is refreshed even when no page is waiting. The
            // parked login callback is answered once and then cleared, so a later login does not
            // answer it again.
            SharedPreferences spf = AccountUtil.getPreferences(this);
            String acToken = AccountUtil.getAcToken(this);
            if (webView != null) {
                webView.setAcToken(acToken);
            }
            if (loginCallback != null) {
                loginCallback.setResultCode(1);
                loginCallback.putParam("uid", spf.getString(AccountUtil.KEY_UID, ""));
                loginCallback.putParam("token", acToken);
                loginCallback.putParam("nickname", spf.getString(AccountUtil.KEY_NICKNAME, ""));
                loginCallback.putParam("avatar", spf.getString(AccountUtil.KEY_AVATAR, ""));
                callbackOnUi(loginCallback);
                loginCallback = null;
            }
        } else if ("action_add_car_activity_finish".equals(intent.getAction())) {
            if (addCarCallback != null) {
                addCarCallback.setResultCode(1);
                callbackOnUi(addCarCallback);
            }
        } else if ("receiver_tag_car_model".equals(intent.getAction())) {
            // Carries the model chosen after onSelectCarModel. Its id, names and logo are copied
            // into the parked callback.
            CarTagModel model = (CarTagModel) intent.getSerializableExtra("tag_car_model");
            if (carModelCallback != null) {
                carModelCallback.setResultCode(1);
                carModelCallback.putParam("categoryId", model.getCategory_id());
                carModelCallback.putParam("parentCategoryName", model.getParentCategoryName());
                carModelCallback.putParam("categoryName", model.getCategory_name());
                carModelCallback.putParam("logo", model.getPic2());
                callbackOnUi(carModelCallback);
            }
        }
    }

    @Override
    public void onMenuConfig(boolean showMoreMenu, List<String> shares, boolean isShowKeyboard) {
        if (type != 1) {
            getToolbar().setMenuItemVisible(R.id.menu_browser_more, showMoreMenu);
        }

        if (shares != null && shares.size() > 0) {
            boolean showOpenWithBrowser = shares.contains("menu:openWithBrowser");
            getToolbar().setMenuItemVisible(R.id.sub_menu_open_with_browser, showOpenWithBrowser);

            boolean showRefresh = shares.contains("menu:refresh");
            getToolbar().setMenuItemVisible(R.id.sub_menu_refresh, showRefresh);

            if (showOpenWithBrowser) shares.remove("menu:openWithBrowser");
            if (showRefresh) shares.remove("menu:refresh");

            getToolbar().setMenuItemVisible(R.id.sub_menu_share, shares.size() > 0);

            shareInfo.setMenus(shares);
        } else {
            getToolbar().setMenuItemVisible(R.id.sub_menu_open_with_browser, true);
            getToolbar().setMenuItemVisible(R.id.sub_menu_refresh, true);
            getToolbar().setMenuItemVisible(R.id.sub_menu_share, true);
            shareInfo.setMenus((List<String>) null);
        }
    }

    @Override
    public void onShare(JsCallback callback, JsShareData extra) {
        shareInfo.setCallback(callback);
        shareInfo.setShareData(extra);

        if (TextUtils.isEmpty(extra.channel)) {
            shareHelper.setShareInfo(shareInfo);
            shareHelper.showShareDialog();
        } else {
            String channel = extra.channel;
            if ("clMessage".equals(channel)) {
                shareHelper.shareTo(ShareChannel.TYPE_CHEYOU);
            } else if ("wxMessage".equals(channel)) {
                shareHelper.shareTo(ShareChannel.TYPE_WEIXIN);
            } else if ("wxTimeline".equals(channel)) {
                shareHelper.shareTo(ShareChannel.TYPE_WEIXIN_CIRCLE);
            } else if ("qq".equals(channel)) {
                shareHelper.shareTo(ShareChannel.TYPE_QQ);
            } else if ("sina".equals(channel)) {
                shareHelper.shareTo(ShareChannel.TYPE_SINA);
            } else if ("sms".equals(channel)) {
                shareHelper.shareTo(ShareChannel.TYPE_SMS);
            }
        }
    }

    @Override
    public void onLogin(String triggerSource, final JsCallback callback) {
        // A true result from checkLogin lets the user data be filled at once. Otherwise the
        // listener answers later: cancel gives -1 and success fills the user data.
        if (LoginManager.getInstance().checkLogin(this, new LoginManager.LoginListener() {
            @Override
            public void cancel() {
                callback.setResultCode(-1);
                callbackOnUi(callback);
            }

            @Override
            public void success() {
                fillUserInfo(callback);
            }
        })) {
            fillUserInfo(callback);
        }
    }

    /**
     * Answers with result 1 and the stored uid, token, nickname and avatar, the same fields the
     * login broadcast sends. It also updates the web view's token first, so later page loads carry
     * it.
     */
    private void fillUserInfo(JsCallback callback) {
        SharedPreferences spf = AccountUtil.getPreferences(this);
        String acToken = AccountUtil.getAcToken(this);
        if (webView != null) {
            webView.setAcToken(acToken);
        }

        callback.setResultCode(1);
        callback.putParam("uid", spf.getString(AccountUtil.KEY_UID, ""));
        callback.putParam("token", acToken);
        callback.putParam("nickname", spf.getString(AccountUtil.KEY_NICKNAME, ""));
        callback.putParam("avatar", spf.getString(AccountUtil.KEY_AVATAR, ""));
        callbackOnUi(callback);
    }

    @Override
    public void onRelogin(JsCallback callback) {
        loginCallback = callback;
        AccountUtil.clearAccount(this);
        LoginHelper.enterLogin(this);
    }

    @Override
    public void onGetWeixinInfo(final JsCallback callback) {
        if (AccountUtil.isLogin(this)) {
            userApi.getWeixinInfo().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject object = response.body();
                    if (object != null && object.has("code") && object.get("code").getAsInt() == 1) {
                        if (object.has("data")) {
                            JsonObject data = object.getAsJsonObject("data");

                            callback.setResultCode(1);
                            callback.putParam("uid", data.get("uid").getAsString());
                            callback.putParam("oauthid", data.get("oauthid").getAsString());
                            callback.putParam("unionid", data.get("unionid").getAsString());
                            callbackOnUi(callback);
                        } else {
                            loginWeixin(callback);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        } else {
            callback.setResultCode(-1);
            callbackOnUi(callback);
        }
    }

    @Override
    public void onGetPhone(JsCallback callback) {
        if (!AccountUtil.isLogin(this)) {
            callback.setResultCode(-1);
            callbackOnUi(callback);
            return;
        }

        String mobile = AccountUtil.getString(this, AccountUtil.KEY_PHONE);

        boolean bindMobile = !TextUtils.isEmpty(mobile) && !"0".equals(mobile);
        if (bindMobile) {
            callback.setResultCode(1);
            callback.putParam("phone", mobile);
            callbackOnUi(callback);
        } else {
            phoneCallback = callback;
        }
    }

    @Override
    public void onCheckPhoneBound(JsCallback callback) {
        //从本地获取
        if (AccountUtil.isLogin(this)) {
            // The answer goes into a "code" parameter (1 when any phone string is stored), not the
            // result code. Since only emptiness is tested, a stored "0" counts as bound here,
            // unlike in onGetPhone.
            String mobile = AccountUtil.getString(this, AccountUtil.KEY_PHONE);
            callback.putParam("code", TextUtils.isEmpty(mobile) ? 0 : 1);
            callbackOnUi(callback);
        } else {
            callback.setResultCode(-1);
            callbackOnUi(callback);
        }
    }

    @Override
    public void onScanQrCode(JsCallback callback) {
        // Only parks the callback; request code 6 in onActivityResult answers it with the scanned
        // value.
        scanCallback = callback;
    }

    @Override
    public void onOpenNewWindow(String newUrl, JsCallback callback) {
        Intent intent = new Intent(this, CommonBrowserActivity.class);
        intent.putExtra("news_url", newUrl);
        if (!TextUtils.isEmpty(injectJs)) {
            intent.putExtra("extra_inject_js", injectJs);
        }

        startActivity(intent);

        callback.setResultCode(1);
        callbackOnUi(callback);
    }

    @Override
    public void onChooseImage(int type, final JsCallback callback) {
        // Single-image mode: the uploaded URL goes to imageCallback. The picker is created once,
        // and every image it delivers goes to uploadImage.
        useSecondCallback = false;

        imageCallback = callback;
        if (imagePicker == null) {
            imagePicker = new AvatarPicker(this);
            imagePicker.setOnFinishListener(new AvatarPicker.OnFinishListener() {
                @Override
                public void onFinish(String path, Uri uri) {
                    uploadImage(path);
                }
            });
        }

        // 0 offers album or camera in a dialog, and cancelling that dialog answers 2. 1 goes
        // straight to the camera and 2 straight to the album; any other value does nothing.
        if (type == 0) {
            //选择
            ArrayList<DialogMenuItem> items = new ArrayList<>();
            DialogMenuItem item1 = new DialogMenuItem();
            item1.setText("相册");
            DialogMenuItem item2 = new DialogMenuItem();
            item2.setText("拍照");
            items.add(item1);
            items.add(item2);
            final BottomMenuDialog picker = new BottomMenuDialog(context, "选择图片", R.color.common_desc, items);
            picker.setOnMenuClickListener(new BottomMenuDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int index) {
                    switch (index) {
                        case 0:
                            imagePicker.pickFromAlbum();
                            break;
                        case 1:
                            imagePicker.takePhoto();
                            break;
                    }
                    picker.dismiss();
                }

                @Override
                public void onCancel() {
                    callback.setResultCode(2);
                    callbackOnUi(callback);
                }
            });
            picker.show();
        } else if (type == 1) {
            imagePicker.takePhoto();
        } else if (type == 2) {
            imagePicker.pickFromAlbum();
        }
    }

    @Override
    public void onChooseImages(int maxCount, int type, JsCallback callback) {
        // Only switches uploadImage to this callback and stores it; each later upload answers it
        // with one URL.
        useSecondCallback = true;
        multiImageCallback = callback;
    }

    @Override
    public void onGetLocation(JsCallback callback) {
        // Serves the cached location. A missing latitude answers -1. Otherwise every cached field
        // is sent, and any that were never stored come across as null.
        SharedPreferences spf = LocationPrefs.getPreferences(this);
        String lat = spf.getString("pre_location_lat", null);
        if (TextUtils.isEmpty(lat)) {
            callback.setResultCode(-1);
            callbackOnUi(callback);
        } else {
            String lng = spf.getString("pre_location_lng", null);

            String country = spf.getString("pre_location_country", null);
            String province = spf.getString("pre_location_province", null);
            String city = spf.getString("pre_location_city", null);
            String district = spf.getString("pre_location_district", null);
            String address = spf.getString("pre_location_address", null);

            String gdAdcode = spf.getString("pre_location_adcode", null);
            String gdCityCode = spf.getString("pre_location_city_code", null);

            callback.putParam("gcjLat", lat);
            callback.putParam("gcjLng", lng);
            callback.putParam("gaodCityCode", gdCityCode);
            callback.putParam("gdAdCode", gdAdcode);
            callback.putParam("country", country);
            callback.putParam("province", province);
            callback.putParam("city", city);
            callback.putParam("district", district);
            callback.putParam("address", address);

            callback.setResultCode(1);
            callbackOnUi(callback);
        }
    }

    @Override
    public void onOpenUri(Uri uri) {

    }

    @Override
    public void onCloseWindow(JsCallback callback) {
        // finish only schedules teardown; onDestroy nulls webView later, so callbackOnUi still
        // finds the view here.
        finish();
        callbackOnUi(callback);
    }

    @Override
    public void onSetToolbarVisible(boolean visible, JsCallback callback) {
        getToolbar().setVisibility(visible ? View.VISIBLE : View.GONE);
        callbackOnUi(callback);
    }

    @Override
    public void onSetRefreshing(boolean canRefresh, JsCallback callback) {
        // true starts the refresh animation with a 20-second timeout that stops it and answers -1.
        // false removes every pending message on the inherited handler, including that timeout,
        // and stops the animation without answering the callback.
        if (canRefresh) {
            refreshLayout.autoRefresh();
            final JsCallback _callback = callback;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    _callback.setResultCode(-1);
                    callbackOnUi(_callback);
                }
            }, TimeUnit.SECONDS.toMillis(20));
        } else {
            handler.removeCallbacksAndMessages(null);
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onConcern(String concernType, String concernId, String concern, String userId, JsCallback callback) {

    }

    @Override
    public void onSetTitle(String title) {
        // Storing the title keeps onPageFinished from replacing it with the document title.
        this.title = title;
        getToolbar().setTitle(title);
    }

    @Override
    public void onShareContent(String shareMethod, String content, String url, JsCallback callback) {
    }

    @Override
    public void onOpenApiGetToken(final Uri uri) {
        // A logged-in user gets the token set and the URI loaded at once. Otherwise login runs
        // first, and only its success path reloads with the new token.
        if (AccountUtil.isLogin(this)) {
            Logger.debug("openApiGetToken: login");
            webView.setAcToken(AccountUtil.getAcToken(this));
            webView.loadUrl(uri.toString());
        } else {
            Logger.debug("openApiGetToken: start login");
            LoginManager.getInstance().checkLogin(this, new LoginManager.LoginListener() {
                @Override
                public void success() {
                    Logger.debug("openApiGetToken: success");
                    webView.setAcToken(AccountUtil.getAcToken(CommonBrowserActivity.this));
                    webView.loadUrl(uri.toString());
                }
            });
        }
    }

    @Override
    public void onTitleUpdate(String title, JsCallback callback) {
    }

    @Override
    public void onSelectCarModel(JsCallback callback) {
        // Parked until the receiver_tag_car_model broadcast carries the chosen model.
        carModelCallback = callback;
        startActivity(new Intent(this, CarTypeListActivity.class));
    }

    //=================================WebViewClient=============================================

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Values below 5 are raised to 5, so the bar never looks empty while visible. At 99 or
        // more it is hidden, so a page at 99 already counts as done.
        progressBar.setProgress(progress >= 5 ? progress : 5);
        if (progress >= 99) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String onOverrideUrlLoading(WebView view, String url, boolean isClick) {
        // A click passes isFirstUrl false, so handleUrl itself does not finish the page; type 2
        // finishes it here anyway. The result is null when the URL was handled outside the web
        // view, and otherwise the address rebuilt by UrlUtils.buildUrl.
        if (handleUrl(url, !isClick)) {
            if (2 == type) {
                //关闭当前页
                finish();
            }
            return null;
        } else {
            return UrlUtils.buildUrl(context, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!TextUtils.isEmpty(injectJs)) {
            // Appends the script tag once per document. The window flag stops a second
            // onPageFinished for the same document from adding the script again, and the analytics
            // script below has its own flag.
            view.loadUrl("javascript:{if('undefined' == typeof(window.__CL__scriptTemp)){window.__CL__scriptTemp = 'temp';var script = document.createElement('script');script.type = 'text/javascript';script.src = '" + injectJs + "';document.getElementsByTagName('head').item(0).appendChild(script); }};");
        }

        if(!TextUtils.isEmpty(analyticsJs)) {
            view.loadUrl("javascript:{if('undefined' == typeof(window.__CL__analy_scriptTemp)){window.__CL__analy_scriptTemp = 'temp';var script = document.createElement('script');script.type = 'text/javascript';script.src = '" + analyticsJs + "';document.getElementsByTagName('head').item(0).appendChild(script); }};");
        }

        // Falls back to the document title only when neither the Intent nor onSetTitle supplied
        // one.
        if (TextUtils.isEmpty(title)) {
            getToolbar().setTitle(view.getTitle());
        }
    }

    void reportEvent(String method, String url) {
        // Reports each request against the starting page address, but only when both the zone and
        // the analytics script were provided.
        if((!TextUtils.isEmpty(zoneId)) && (!TextUtils.isEmpty(analyticsJs))) {
            RequestReporter.report(getBaseContext(), zoneId, this.url, method, url);
        }
    }

    @Override
    public WebResourceResponse onInterceptUrl(WebView view, String url) {
        // Before Lollipop only the URL is known, so the method is reported as null. From Lollipop
        // on, onInterceptRequest reports instead, which avoids double counting. Returning null
        // lets the web view load the resource normally.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            reportEvent(null, url);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse onInterceptRequest(WebView view, WebResourceRequest request) {
        reportEvent(request.getMethod(), request.getUrl().toString());
        return null;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The web view's chooser callback is kept and completed later in onActivityResult under
        // request codes 2 or 4. Returning true tells the web view this page owns the request and
        // will answer it, null meaning no file.
        this.uploadCallbacks = filePathCallback;
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            showUploadChooser(true, true);
        } else {
            showUploadChooser(true, false);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    private void callbackOnUi(final JsCallback callback) {
        // Answers are dropped once onDestroy has nulled webView, and when there is no callback.
        // Every answer reaches the page through runOnUiThread.
        if (webView != null && callback != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.invokeCallback(callback);
                }
            });
        }
    }

    public void goBackInWebView() {
        // With jumpType 2, a history entry whose original URL equals the previous entry's URL is
        // treated as a redirect pair and skipped as a whole. For example, with history X, Y, Z at
        // index 2, where Z was loaded from Y, the view goes back two steps to X. At index 1 with
        // the pair at 0 and 1, the page finishes instead.
        if (jumpType == 2) {
            WebBackForwardList current = webView.copyBackForwardList();
            int currentIndex = current.getCurrentIndex();
            if ((currentIndex > 0) && (currentIndex < current.getSize())) {
                WebHistoryItem item = current.getCurrentItem();
                WebHistoryItem prev = current.getItemAtIndex(currentIndex - 1);
                String originUrl = item.getOriginalUrl();
                if (prev.getUrl().equals(originUrl)) {
                    if (currentIndex - 1 == 0) {
                        finish();
                    } else {
                        webView.goBackOrForward(-2);
                    }
                    return;
                }
            }
        }
        webView.goBack();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a back press is used, and only while the web view has
        // history. Otherwise the default handling runs, which closes the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                goBackInWebView();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean handleUrl(String url, boolean isFirstUrl) {
        // Returns true when the URL was dealt with outside the web view: a native screen, an app
        // scheme, an external app, or a blocked prefix. The path checks come before the scheme
        // checks, so an http link whose path matches opens natively. Plain http and https links,
        // and matched paths without a tid, return false.
        if (url != null) {
            Uri uri = Uri.parse(url);
            uri.getHost();

            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                path = "";
            }

            // Opens the information screen even when info_tid is absent.
            if (path.contains("web/information")) {
                String tid = uri.getQueryParameter("info_tid");
                InformationDetailActivity.start(this, tid, null);
                if (isFirstUrl) {
                    finish();
                }
                return true;
            } else if (path.contains("web/view") || path.contains("web/byctime")) {
                String tid = uri.getQueryParameter("tid");
                if (!TextUtils.isEmpty(tid)) {
                    ForumSingleActivity.startByTiezi(this, tid);
                    if (isFirstUrl) {
                        finish();
                    }
                    return true;
                }
            } else if (path.contains("2017/photobrowser")) {
                String tid = uri.getQueryParameter("tid");
                if (!TextUtils.isEmpty(tid)) {
                    InformationAtlasActivity.start(this, tid);
                    if (isFirstUrl) {
                        finish();
                    }
                    return true;
                }
            } else if (path.contains("clchexingku/open")) {
                // Opens the quote screen but never finishes this page, even for the first URL.
                BaojiaContainerActivity.startBaojiaAll(context);
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {

            } else if (url.startsWith("autopaiwz:") || url.startsWith("clheadline:") || url.startsWith("dratetia:")) {
                // The courier router gets the app's own schemes first, and SchemeUtils opens them
                // only when the courier does not.
                if (!CourierManager.getInstance().openUri(context, uri)) {
                    SchemeUtils.open(this, uri);
                }

                if (isFirstUrl) {
                    finish();
                }
                return true;
            } else {
                // Any other scheme is absorbed without action when it starts with a blocked
                // prefix. Otherwise it is offered to other apps; if starting that fails, false is
                // returned and the caller loads it in the web view.
                for (int i = 0; blackList != null && i < blackList.length; i++) {
                    if (url.startsWith(blackList[i])) {
                        return true;
                    }
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable throwable) {
                    return false;
                }

                if (isFirstUrl) {
                    finish();
                }
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the image picker first. A result other than OK cancels the pending
        // web file callbacks, and in that case scans and image paths are not answered either.
        super.onActivityResult(requestCode, resultCode, data);

        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode != Activity.RESULT_OK) {
            resetUploadCallbacks();
        } else if (requestCode == 1) {
            // The gallery result for a single-Uri chooser is passed on once; a missing Uri cancels
            // the web callbacks instead.
            if (uploadCallback != null && data != null && data.getData() != null) {
                uploadCallback.onReceiveValue(data.getData());
                uploadCallback = null;
            } else {
                resetUploadCallbacks();
            }
        } else if (requestCode == 2) {
            //Android L upload
            if (uploadCallbacks != null && data != null) {
                // Multiple selection arrives as ClipData, and a single pick arrives as getData. An
                // empty clip or a missing Uri answers null so the web input is not left waiting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        Uri[] uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }

                        if (uris.length > 0) {
                            uploadCallbacks.onReceiveValue(uris);
                        } else {
                            uploadCallbacks.onReceiveValue(null);
                        }
                    } else {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Uri[] uris = new Uri[]{uri};
                            uploadCallbacks.onReceiveValue(uris);
                        } else {
                            uploadCallbacks.onReceiveValue(null);
                        }
                    }
                }
                uploadCallbacks = null;
            } else {
                resetUploadCallbacks();
            }
        } else if (requestCode == 3) {
            // The camera writes to the EXTRA_OUTPUT file and returns no data, so the Uri comes
            // from cameraFile. Codes 3 and 4 differ only in which web callback form receives it.
            if (uploadCallback != null && cameraFile != null) {
                uploadCallback.onReceiveValue(Uri.fromFile(cameraFile));
                uploadCallback = null;
            } else {
                resetUploadCallbacks();
            }
        } else if (requestCode == 4) {
            if (uploadCallbacks != null && cameraFile != null) {
                uploadCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(cameraFile)});
                uploadCallbacks = null;
            } else {
                resetUploadCallbacks();
            }
        } else if (requestCode == 5) {
            //Scan Plate
            String plate = data.getStringExtra("scan_no");
            // Plate scan: the number is always sent as carNo with result 1, and transId is added
            // only when needTransId is set and a value came back.
            String transId = data.getStringExtra("trans_id");
            if (needTransId && EmptyUtils.isNotEmpty(transId)) {
                plateCallback.putParam("transId", transId);
            }
            plateCallback.putParam("carNo", plate);
            plateCallback.setResultCode(1);
            callbackOnUi(plateCallback);
        } else if (requestCode == 6) {
            //Scan QRCode
            String qr = data.getStringExtra("scan_no");
            // QR scan: a missing value leaves scanCallback unanswered.
            if (qr != null) {
                scanCallback.setResultCode(1);
                scanCallback.putParam("value", qr);
                callbackOnUi(scanCallback);
            }
        } else if (requestCode == RESULT_IMAGE_PATH) {
            //上传图片选择器
            ArrayList<String> paths = data.getStringArrayListExtra("result_image_path");
            // Only the first returned path is uploaded.
            if (!paths.isEmpty()) {
                uploadImage(paths.get(0));
            }
        }
    }

    @Override
    public void finish() {
        // Child views are removed before finishing. The web view itself is torn down later in
        // onDestroy.
        webView.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The web view is detached, blanked, cleared and destroyed in that order, and then
            // nulled so that callbackOnUi stops. Any failure is logged so that destruction
            // continues.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
            if (imagePicker != null) {
                imagePicker.release();
                imagePicker = null;
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }

        // When the page address contains the stored ad URL, that stored value is reset to empty.
        if (url != null && url.contains(AppLauncher.getString(AppLauncher.PREFS_NAME, this, "home_page_picture_advertisement_url", ""))) {
            AppLauncher.getBoolean(AppLauncher.PREFS_NAME, this, "whether_invoke_home_page_picture_url", false);
            AppLauncher.putString(AppLauncher.PREFS_NAME, this, "home_page_picture_advertisement_url", "");
        }
    }

    //================================Uploader=======================================================

    public void showUploadChooser(final boolean useSecondRequestCodes, final boolean multipleImage) {
        // Offers album or camera for a web file input. useSecondRequestCodes chooses codes 2 and 4
        // (array callback) instead of 1 and 3 (single Uri). multipleImage adds
        // EXTRA_ALLOW_MULTIPLE on API 18 and later.
        ArrayList<DialogMenuItem> items = new ArrayList<>();
        DialogMenuItem item1 = new DialogMenuItem();
        item1.setText("相册");
        DialogMenuItem item2 = new DialogMenuItem();
        item2.setText("拍照");
        items.add(item1);
        items.add(item2);
        // Reset before showing the dialog, so a dismiss without a choice cancels the web
        // callbacks.
        pickerOpened = false;
        final BottomMenuDialog picker = new BottomMenuDialog(context, "上传图片", R.color.common_desc, items);
        BottomMenuDialog.OnMenuClickListener listener = new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(int index) {
                // Cleared on every click, so a gallery pick can never return an earlier camera
                // file.
                cameraFile = null;

                switch (index) {
                    case 0: {
                        //Gallery
                        pickerOpened = true;

                        int requestCode = useSecondRequestCodes ? 2 : 1;

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");

                        if (multipleImage) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            }
                        }

                        startActivityForResult(Intent.createChooser(intent, "文件选择"), requestCode);
                        break;
                    }
                    case 1: {
                        //Camera
                        pickerOpened = true;

                        boolean haveSd = StorageUtils.isSdCardAvailable(true);
                        File targetFile = FileHelper.createFile(CommonBrowserActivity.this, "jpg");
                        // Without storage or a target file, the web callbacks are cancelled and a
                        // toast explains why.
                        if (!haveSd || targetFile == null) {
                            resetUploadCallbacks();
                            ToastUtils.show(CommonBrowserActivity.this, "对不起没有找到存储设备");
                        } else {
                            cameraFile = targetFile;

                            int requestCode = useSecondRequestCodes ? 4 : 3;
                            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app is given a Uri for the target file plus write
                            // permission, so that it can store the photo there.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.uriForOtherApps(CommonBrowserActivity.this, targetFile));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, requestCode);
                        }
                        break;
                    }
                }
                picker.dismiss();
            }

            @Override
            public void onCancel() {

            }
        };
        // The dismiss listener covers back, outside taps and dismissal after a choice. Only the
        // first two cancel, because pickerOpened is still false then, and the web view expects its
        // chooser callback to be answered.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!pickerOpened) {
                    resetUploadCallbacks();
                }
            }
        });
        picker.setOnMenuClickListener(listener);
        picker.show();
    }

    /**
     * Shows a loading tip, compresses the photo and posts it as multipart form data. On code 0,
     * data.temp is resolved into a URL and sent with result 1 to whichever callback
     * useSecondCallback selects. A failure only hides the tip.
     */
    private void uploadImage(String path) {
        loadingTips.showLoading("提交中...");
        File plainPhoto = new File(path);
        File compressedFile = ImageCompressUtils.compress(this, plainPhoto);

        MediaType formData = MediaType.parse("multipart/form-data");
        RequestBody body = RequestBody.create(formData, compressedFile);
        ServiceLocator.get(AvatarService.class).upload(1, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingTips.dismiss();

                JsonObject object = response.body();
                if (object != null && object.get("code").getAsInt() == 0) {
                    JsonObject data = object.getAsJsonObject("data");
                    String temp = data.get("temp").getAsString();
                    String url = ImageUrlResolver.resolve(context, temp);
                    if (useSecondCallback) {
                        multiImageCallback.setResultCode(1);
                        multiImageCallback.putParam("url", url);
                        callbackOnUi(multiImageCallback);
                    } else {
                        imageCallback.setResultCode(1);
                        imageCallback.putParam("url", url);
                        callbackOnUi(imageCallback);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingTips.dismiss();
            }
        });
    }

    /**
     * Answers null to both web chooser callbacks and resets the picker state. Repeated calls have
     * no further effect on the page, because both fields are null after the first call.
     */
    private void resetUploadCallbacks() {
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(null);
            uploadCallbacks = null;
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        pickerOpened = false;
        cameraFile = null;
    }

    /**
     * Authorizes with the share manager and binds the returned token. If the bind returns 1, it
     * fetches the account info again, with the same handling as onGetWeixinInfo, including calling
     * this method again when data is missing. If the bind fails, the callback is answered -1.
     */
    private void loginWeixin(final JsCallback callback) {
        loadingTips.showLoading("正在连接微信...");

        ShareManager.getInstance().authorize(this, 4, new AuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // Authorization without an access token, a cancel, or an error only shows a
                // message and leaves the callback unanswered.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("access_token"))) {
                    final String accessToken = bundle.getString("access_token");
                    String unionId = bundle.getString("unionid");
                    String openId = bundle.getString("openid");

                    loadingTips.showLoading("正在绑定...");
                    userApi.bindWeixin(accessToken, unionId, openId).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            BaseResponse res = response.body();
                            if (res == null) {
                                loadingTips.dismiss();
                                callback.setResultCode(-1);
                                callbackOnUi(callback);
                                return;
                            }
                            // Any other bind code shows the server message and answers -1.
                            if (res.getCode() == 1) {
                                loadingTips.dismiss();

                                //微信绑定成功
                                userApi.getWeixinInfo().enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        JsonObject object = response.body();
                                        if (object != null && object.has("code") && object.get("code").getAsInt() == 1) {
                                            if (object.has("data")) {
                                                JsonObject data = object.getAsJsonObject("data");

                                                callback.setResultCode(1);
                                                callback.putParam("uid", data.get("uid").getAsString());
                                                callback.putParam("oauthid", data.get("oauthid").getAsString());
                                                callback.putParam("unionid", data.get("unionid").getAsString());
                                                callbackOnUi(callback);
                                            } else {
                                                //未登录，再走微信登录
                                                loginWeixin(callback);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {

                                    }
                                });
                            } else {
                                loadingTips.showError(res.getMsg());
                                callback.setResultCode(-1);
                                callbackOnUi(callback);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            loadingTips.dismiss();
                            callback.setResultCode(-1);
                            callbackOnUi(callback);
                        }
                    });
                } else {
                    loadingTips.showError("授权失败");
                }
            }

            @Override
            public void onCancel() {
                loadingTips.showError("授权被取消");
            }

            @Override
            public void onError(int code, String error) {
                loadingTips.showError("授权出错,错误码：" + code + ",请重试");
            }
        });
    }
}

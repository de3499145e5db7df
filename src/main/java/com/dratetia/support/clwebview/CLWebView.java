/*
 * Wires a WebView so that its navigation, loading, error, SSL, progress and file-chooser events go
 * to one EventListener, and page script calls reach the same listener through an origin check and
 * a method switch. A bridge call is posted from the script thread to the main thread. There the
 * page origin is compared with the api_base_url resource, the JSON arguments are parsed, dispatch
 * picks the listener method, and the listener answers through invokeCallback. The listener must be
 * set before any page loads, since every client callback calls it directly.
 */
package com.dratetia.support.clwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.qingmang.R;

/**
 * The app's web view. Pages call the app through the JavaScript object {@code clBridge}:
 * {@code clBridge.call(method, argsJson, callbackId)}; the screen's EventListener answers, and
 * answers reach the page as {@code clBridgeCallback(callbackId, {code, data})}. Only the app's
 * own pages (the origin of the api_base_url setting) are answered; other pages get code -1. Loading
 * and progress events go to the same listener. The signed-in user's token rides along as the ac_token
 * cookie of the pages loaded.
 */
public class CLWebView extends WebView {

    /**
     * One object receives all bridge methods and WebView events. Methods given a JsCallback answer
     * the page by passing it to invokeCallback.
     */
    public interface EventListener {
        void onMenuConfig(boolean showMoreMenu, List<String> shares, boolean isShowKeyboard);

        void onShare(JsCallback callback, JsShareData extra);

        void onLogin(String triggerSource, JsCallback callback);

        void onRelogin(JsCallback callback);

        void onGetWeixinInfo(JsCallback callback);

        void onGetPhone(JsCallback callback);

        void onCheckPhoneBound(JsCallback callback);

        void onScanQrCode(JsCallback callback);

        void onOpenNewWindow(String newUrl, JsCallback callback);

        void onChooseImage(int type, JsCallback callback);

        void onChooseImages(int maxCount, int type, JsCallback callback);

        void onGetLocation(JsCallback callback);

        void onOpenUri(Uri uri);

        void onCloseWindow(JsCallback callback);

        void onSetToolbarVisible(boolean visible, JsCallback callback);

        void onSetRefreshing(boolean canRefresh, JsCallback callback);

        void onConcern(String concernType, String concernId, String concern, String userId, JsCallback callback);

        void onSetTitle(String title);

        void onShareContent(String shareMethod, String content, String url, JsCallback callback);

        void onOpenApiGetToken(Uri uri);

        void onTitleUpdate(String title, JsCallback callback);

        void onSelectCarModel(JsCallback callback);

        void onProgressChanged(WebView view, int progress);

        /** Null: the app took the URL; else the URL to load (the same one loads as asked). */
        String onOverrideUrlLoading(WebView view, String url, boolean isClick);

        void onPageFinished(WebView view, String url);

        WebResourceResponse onInterceptUrl(WebView view, String url);

        WebResourceResponse onInterceptRequest(WebView view, WebResourceRequest request);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    private EventListener listener;
    private String acToken;

    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Script is enabled here because pages reach the app only through the clBridge object
        // added next.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "clBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HitTestResult hit = view.getHitTestResult();
                // The hit test reflects the last touch, so a known type counts as a tapped link
                // and UNKNOWN_TYPE as a script or redirect load.
                String next = listener.onOverrideUrlLoading(view, url, hit != null && hit.getType() != HitTestResult.UNKNOWN_TYPE);
                // A different URL goes through this class's loadUrl, so the token cookie is set
                // for it first.
                if (next != null && !next.equals(url)) {
                    view.loadUrl(next);
                }
                // Returning true stops the WebView's own load, both for null (the app took the
                // URL) and for a different URL already loaded above. Only when the listener hands
                // back the same URL does this return false, letting the WebView load it without
                // the cookie step.
                return next == null || !next.equals(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            // The String form is what older WebView versions call; newer ones call the request
            // form below, and the two are forwarded separately.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return listener.onInterceptUrl(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return listener.onInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                listener.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * Replaces the single listener, which is shared by bridge calls and client events.
     */
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setAcToken(String acToken) {
        this.acToken = acToken;
    }

    @Override
    public void loadUrl(String url) {
        // The prefix covers both http and https, and schemes such as javascript: or file: get no
        // cookie. Each URL sets the cookie for its own site before it loads.
        if (acToken != null && url.startsWith("http")) {
            CookieManager.getInstance().setCookie(url, "ac_token=" + acToken);
        }
        super.loadUrl(url);
    }

    /** The toolbar's share: the page on show, to a channel the user chooses. */
    public void triggerShare() {
        JsShareData data = new JsShareData();
        data.title = getTitle();
        data.link = getUrl();
        // The callback has no id, so the listener's answer never reaches the page.
        listener.onShare(new JsCallback(null), data);
    }

    /** Sends the answer to the page's callback; answers to the app's own calls have no callback. */
    public void invokeCallback(JsCallback callback) {
        if (callback.getId() != null) {
            // quote turns the id into a JavaScript string literal with escaped quotes. The window
            // check skips pages that define no clBridgeCallback instead of raising a script error.
            evaluateJavascript("window.clBridgeCallback && clBridgeCallback(" + JSONObject.quote(callback.getId()) + "," + callback.toJson() + ")", null);
        }
    }

    /** The object pages see as clBridge; calls arrive off the main thread and are run on it. */
    public class Bridge {
        @JavascriptInterface
        public void call(final String method, final String args, final String callbackId) {
            // getUrl and the listener belong on the main thread, which is why the origin check
            // sits inside the posted runnable rather than before it.
            post(new Runnable() {
                @Override
                public void run() {
                    // valueOf turns a null URL into the text null, which has no scheme or host and
                    // so fails the check below.
                    Uri page = Uri.parse(String.valueOf(getUrl()));
                    Uri own = Uri.parse(getContext().getString(R.string.api_base_url));
                    // Scheme, host and port must all match. getPort is -1 when a URL names no
                    // port, so a base URL without one refuses a page on the same host with an
                    // explicit :443.
                    if (!TextUtils.equals(page.getScheme(), own.getScheme()) || !TextUtils.equals(page.getHost(), own.getHost()) || page.getPort() != own.getPort()) {
                        JsCallback callback = new JsCallback(callbackId);
                        callback.setResultCode(-1);
                        invokeCallback(callback);
                        return;
                    }
                    try {
                        // Null or empty arguments become an empty object, so every opt lookup
                        // below gets its default.
                        dispatch(method, new JSONObject(args == null || args.isEmpty() ? "{}" : args), new JsCallback(callbackId));
                    } catch (JSONException e) {
                        JsCallback callback = new JsCallback(callbackId);
                        callback.setResultCode(-1);
                        invokeCallback(callback);
                    }
                }
            });
        }
    }

    /**
     * Missing keys take the opt defaults: empty text, false, 0, or the defaults given here
     * (maxCount 1, visible true). menuConfig, openUri, setTitle and openApiGetToken pass no
     * callback to the listener, so a page calling them gets no answer from this class.
     */
    private void dispatch(String method, JSONObject a, JsCallback cb) {
        switch (method) {
            case "menuConfig":
                List<String> shares = new ArrayList<>();
                JSONArray list = a.optJSONArray("shares");
                for (int i = 0; list != null && i < list.length(); i++) {
                    shares.add(list.optString(i));
                }
                // The page key showKeyboard feeds isShowKeyboard. Non-string entries in shares
                // come out as their text form.
                listener.onMenuConfig(a.optBoolean("showMoreMenu"), shares, a.optBoolean("showKeyboard"));
                break;
            case "share":
                listener.onShare(cb, JsShareData.from(a));
                break;
            case "login":
                listener.onLogin(a.optString("triggerSource"), cb);
                break;
            case "relogin":
                listener.onRelogin(cb);
                break;
            case "getWeixinInfo":
                listener.onGetWeixinInfo(cb);
                break;
            case "getPhone":
                listener.onGetPhone(cb);
                break;
            case "checkPhoneBound":
                listener.onCheckPhoneBound(cb);
                break;
            case "scanQrCode":
                listener.onScanQrCode(cb);
                break;
            case "openNewWindow":
                listener.onOpenNewWindow(a.optString("url"), cb);
                break;
            case "chooseImage":
                listener.onChooseImage(a.optInt("type"), cb);
                break;
            case "chooseImages":
                listener.onChooseImages(a.optInt("maxCount", 1), a.optInt("type"), cb);
                break;
            case "getLocation":
                listener.onGetLocation(cb);
                break;
            case "openUri":
                listener.onOpenUri(Uri.parse(a.optString("uri")));
                break;
            case "closeWindow":
                listener.onCloseWindow(cb);
                break;
            case "setToolbarVisible":
                listener.onSetToolbarVisible(a.optBoolean("visible", true), cb);
                break;
            case "setRefreshing":
                // The page key refreshing feeds the listener's canRefresh.
                listener.onSetRefreshing(a.optBoolean("refreshing"), cb);
                break;
            case "concern":
                // The page key type feeds concernType.
                listener.onConcern(a.optString("type"), a.optString("id"), a.optString("concern"), a.optString("userId"), cb);
                break;
            case "setTitle":
                listener.onSetTitle(a.optString("title"));
                break;
            case "shareContent":
                listener.onShareContent(a.optString("method"), a.optString("content"), a.optString("url"), cb);
                break;
            case "openApiGetToken":
                listener.onOpenApiGetToken(Uri.parse(a.optString("url")));
                break;
            case "titleUpdate":
                listener.onTitleUpdate(a.optString("title"), cb);
                break;
            case "selectCarModel":
                listener.onSelectCarModel(cb);
                break;
            default:
                // An unknown method name is answered with -1 rather than ignored.
                cb.setResultCode(-1);
                invokeCallback(cb);
        }
    }
}

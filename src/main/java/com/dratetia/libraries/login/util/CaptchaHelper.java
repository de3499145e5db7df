/*
 * Holds one image check at a time. The screen sets the url and ticket from a 15001 answer plus a
 * callback, then calls show. The dialog loads the image and captures its ImageCode cookie; on
 * confirm it stores the typed value and fires onVerified. The screen then reads the value, ticket
 * and token to repeat its request, and reset clears everything once the check is done.
 */
package com.dratetia.libraries.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.libraries.login.R;
import com.dratetia.libraries.login.glide.loader.ImageCaptchaLoader;

import okhttp3.Response;

/**
 * The image check that the server asks for with code 15001: shows the image from captcha_url,
 * takes the typed value, and hands the screen the value, the ticket and the image's token
 * (its ImageCode cookie) to send again with the request.
 */
public class CaptchaHelper {

    public interface CaptchaCallback {
        void onVerified();
    }

    private final Activity activity;
    private String captchaUrl;
    private String apiTicket;
    private String captchaValue;
    /**
     * Value of the ImageCode cookie from the latest image load, or null if that response set no
     * cookie.
     */
    private String captchaToken;
    private CaptchaCallback callback;
    private AlertDialog dialog;

    public CaptchaHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public void setApiTicket(String apiTicket) {
        this.apiTicket = apiTicket;
    }

    public void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    public String getCaptchaValue() {
        return captchaValue;
    }

    public String getApiTicket() {
        return apiTicket;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    /** Shows the image and an input; confirming with a value calls back to repeat the request. */
    public void show() {
        // Closes any earlier dialog first so two checks never stack; the dialog field then takes
        // the new one.
        hide();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setId(R.id.cllg_captcha_image);
        final EditText input = new EditText(activity);
        input.setId(R.id.cllg_captcha_input);
        layout.addView(image, new LinearLayout.LayoutParams(400, 200));
        layout.addView(input);
        // Cleared before loading so a token from an older image is never sent with a value typed
        // for the new image.
        captchaToken = null;
        // Both caches are skipped so every show fetches a fresh image over the network, which lets
        // the listener see a new Set-Cookie header.
        Glide.with(activity).using(new ImageCaptchaLoader().withListener(new ImageCaptchaLoader.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                String cookie = response.header("Set-Cookie");
                if (cookie != null) {
                    // Keeps only the first cookie attribute and drops its name: ImageCode=ab12;
                    // Path=/ gives ab12.
                    captchaToken = cookie.split(";")[0].replace("ImageCode=", "");
                }
            }
        })).load(captchaUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image);
        dialog = new AlertDialog.Builder(activity).setTitle("请输入图形验证码").setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String value = input.getText().toString().trim();
                        // An empty or blank entry only shows a hint; captchaValue keeps its
                        // previous value and no callback fires.
                        if (TextUtils.isEmpty(value)) {
                            ToastUtils.show(activity, "请输入图形验证码");
                            return;
                        }
                        captchaValue = value;
                        // The callback is optional; without one the value is stored but nothing
                        // repeats the request.
                        if (callback != null) {
                            callback.onVerified();
                        }
                    }
                }).create();
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A request started from the screen itself supersedes an open check. */
    public void prepare() {
        hide();
    }

    /** Forgets the check once it is passed or no longer wanted. */
    public void reset() {
        hide();
        // All four fields go back to null, so the getters return null until the next 15001 answer
        // refills them.
        captchaUrl = null;
        apiTicket = null;
        captchaValue = null;
        captchaToken = null;
    }
}

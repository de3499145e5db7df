/*
 * Runs a pop-up phone login: the user enters a phone number, the page asks the server to send an
 * SMS or voice code, and filling every code box posts a login request. A successful login saves
 * the returned tokens and hands the access token to LoginHelper. A ViewFlipper switches between
 * the phone page, an image-code page (child 1) and the code-entry page (child 2). When the server
 * answers with code 15001, the page loads an image captcha, keeps its cookie and the returned
 * ticket in fields, and sends the request again with them. Cancel buttons and Back report a
 * canceled login to UserInfoStore, and onDestroy releases that store and stops the resend
 * countdown.
 */
package com.dratetia.libraries.login;

import retrofit2.Call;
import retrofit2.Callback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clui.dialog.DialogUtil;
import com.dratetia.libraries.clui.tips.ToastUtil;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.libraries.login.glide.loader.ImageCaptchaLoader;
import com.dratetia.libraries.login.util.CaptchaHelper;
import com.dratetia.libraries.login.util.LoginHelper;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.libraries.login.statistics.StatisticsHelper;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.TokenResponse;
import com.dratetia.libraries.login.widget.VerificationCodeInput;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * 弹框登录页面，通过手机号和验证码完成登录
 *
 */
public class PassiveLoginActivity extends BaseActivity {
    /**
     * Code below uses child 1 for the image-code page and child 2 for the code-entry page; moving
     * to a higher index slides views to the left, moving back to a lower one slides them to the
     * right.
     */
    private ViewFlipper viewFlipper;  //包含手机号、图形验证码和验证码输入的ViewFlipper。
    private EditText phoneEdit;  //手机号。
    private TextView okView;  //发送验证码按钮。
    private View cancelView;  //取消按钮。
    private ImageView imageCodeView;   //显示验证码的控件。
    private EditText imageCodeEdit;   //输入验证码的控件
    private TextView imageCodeOkView;   //输入图形验证码中的“确定”按钮
    private View imageCodeCancelView;   //输入图形验证码中的“取消”按钮
    private TextView phoneText;   //已经向XXX发送验证码的提示。
    private TextView refreshCaptchaView;   //刷新验证码的按钮
    private TextView voiceCaptchaView;   //语音验证码的按钮
    private TextView countDownView;   //验证码倒计时
    private VerificationCodeInput captchaInput;   //输入验证码的方格
    private View captchaProgress;   //提交验证码时的progress
    private View captchaCancelView;   //验证码的取消按钮
    /**
     * Created only by startCountDown, and only while counting is false, so at most one timer is
     * started at a time.
     */
    private CountDownTimer countDownTimer;  //重新获取验证码的倒计时
    private boolean counting = false;   //正在倒计时

    /**
     * Static, so every instance shares it and it keeps its value after the page closes; only a
     * positive interval from a successful non-voice send overwrites it.
     */
    private static int countDownSeconds = 60;   //重新获取验证码的间隔时间，通过接口返回的。

    private String captchaUrl;  //获取图形验证码的URL
    /**
     * Set from the image-code input when the user confirms that page; reset to null before each
     * fresh send-code or login request.
     */
    private String imageCode;   //图形验证码Code
    /**
     * Taken from the Set-Cookie header of the image captcha response and sent back with the next
     * request.
     */
    private String imageCodeCookie;   //图形验证码Cookie
    /**
     * Comes from a 15001 response along with captchaUrl; cleared together with imageCode and
     * imageCodeCookie.
     */
    private String apiTicket;   //图形验证码的apiTicket

    /**
     * Opens the page without expecting a result and logs two events: one generic and one tagged
     * with the caller's source.
     */
    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, PassiveLoginActivity.class));
        //统计无感知登录
        StatisticsHelper.onEvent(context, "603_dialog", "弹框登录页");
        StatisticsHelper.onEvent(context, "603_dialog", "弹框登录页-" + from);
    }

    /**
     * 以startActivityForResult的方式打开弹框登录页
     *
     * @param activity    发起的Activity
     * @param from        来源
     * @param requestCode 请求码
     */
    public static void startForResult(Activity activity, String from, int requestCode) {
        // Same as start, but the caller receives the result through onActivityResult with the
        // given request code.
        activity.startActivityForResult(new Intent(activity, PassiveLoginActivity.class), requestCode);
        //统计无感知登录
        StatisticsHelper.onEvent(activity, "603_dialog", "弹框登录页");
        StatisticsHelper.onEvent(activity, "603_dialog", "弹框登录页-" + from);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cllg_activity_passive_login;
    }

    @Override
    protected void initViews() {
        viewFlipper = (ViewFlipper) findViewById(R.id.cllg_viewflipper);
        // Clicks on the flipper background reach onClick but match no action branch, so they do
        // nothing.
        viewFlipper.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.cllg_edittext_phone);
        // Toggles an inline error marker: losing focus with a bad number appends the marker, and
        // gaining focus removes it so the user edits the bare number.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = phoneEdit.getText().toString();
                if (hasFocus) {
                    // Removes the marker and trims the spaces that were inserted before it, then
                    // puts the cursor at the end of the restored text.
                    if (text.contains("(手机号码有误)")) {
                        String replace = text.replace("(手机号码有误)", "").trim();
                        phoneEdit.setText(replace);
                        phoneEdit.setSelection(replace.length());
                    }

                    phoneEdit.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                } else {
                    // The whole text must be 11 characters: 1 or 9, then one of 3,4,5,7,8,9, then
                    // nine digits; "13812345678" passes, "12812345678" fails on its second digit.
                    if (text.matches("[19][345789]\\d{9}")) {
                        phoneEdit.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                    } else {
                        // Empty input is left plain, so clearing the field shows no error.
                        if (!TextUtils.isEmpty(text)) {
                            phoneEdit.setBackgroundResource(R.drawable.cllg_shape_round_gray_with_red_stroke);
                            // The marker is rendered into the field's own text, so while it is
                            // there the field no longer matches the phone pattern.
                            phoneEdit.setText(Html.fromHtml(text + "  <font color='#ff6966' size='1px'>(手机号码有误)</font>"));
                        } else {
                            phoneEdit.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                        }
                    }
                }
            }
        });

        okView = (TextView) findViewById(R.id.cllg_textview_ok);
        okView.setOnClickListener(this);
        // Gaining focus submits the number, the same as a click on this view.
        okView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    submitPhone();
                }
            }
        });

        cancelView = findViewById(R.id.cllg_textview_cancel);
        cancelView.setOnClickListener(this);

        imageCodeView = (ImageView) findViewById(R.id.cllg_imageview_image_code);

        imageCodeEdit = (EditText) findViewById(R.id.cllg_edittext_image_code);
        imageCodeOkView = (TextView) findViewById(R.id.cllg_textview_image_code_ok);
        imageCodeCancelView = findViewById(R.id.cllg_textview_image_code_cancel);
        imageCodeCancelView.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.cllg_textview_phone);
        refreshCaptchaView = (TextView) findViewById(R.id.cllg_textview_refresh_captcha);
        refreshCaptchaView.setOnClickListener(this);
        voiceCaptchaView = (TextView) findViewById(R.id.cllg_textview_voice_captcha);
        voiceCaptchaView.setOnClickListener(this);
        countDownView = (TextView) findViewById(R.id.cllg_textview_countdown);

        captchaInput = (VerificationCodeInput) findViewById(R.id.cllg_edittext_captcha);
        captchaProgress = findViewById(R.id.cllg_captcha_progress);
        captchaCancelView = findViewById(R.id.cllg_textview_captcha_cancel);
        captchaCancelView.setOnClickListener(this);

        //当用户输入完成所有验证码位数后，会调用此方法
        captchaInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // Drops any image-code data before the login, so verifyCode sends these three
                // values as null.
                imageCode = null;
                imageCodeCookie = null;
                apiTicket = null;

                //显示progressBar
                captchaInput.setVisibility(View.GONE);
                // The progress view takes the place of the code boxes until resetCaptcha brings
                // the boxes back on failure.
                captchaProgress.setVisibility(View.VISIBLE);

                verifyCode();  //校验验证码
            }
        });
    }

    /**
     * 输入完毕手机号，调用此方法，以便在提交到服务器之前，在本地验证。
     */
    private void submitPhone() {
        // Checked locally with the same pattern as the focus listener, so an invalid number never
        // reaches the server.
        if (phoneEdit.getText().toString().matches("[19][345789]\\d{9}")) {
            // A new send starts without image-code data; it is filled in again only if the server
            // asks for an image captcha.
            imageCode = null;
            imageCodeCookie = null;
            apiTicket = null;
            requestCode(false);
        } else {
            ToastUtil.showMessage(getApplicationContext(), "请输入正确的手机号码");
        }
    }

    @Override
    public void onClick(View v) {
        // The three cancel buttons share one exit path, while refresh and voice each request a new
        // code.
        int id = v.getId();
        if (id == R.id.cllg_textview_ok) {
            submitPhone();
        } else if (id != R.id.cllg_textview_captcha_cancel &&
                id != R.id.cllg_textview_image_code_cancel &&
                id != R.id.cllg_textview_cancel) {
            if (id == R.id.cllg_textview_refresh_captcha) {
                imageCode = null;
                imageCodeCookie = null;
                apiTicket = null;
                // Refresh asks for a new SMS code; the countdown hides this button until its
                // interval has passed.
                requestCode(false);
            } else if (id == R.id.cllg_textview_voice_captcha) {
                imageCode = null;
                imageCodeCookie = null;
                apiTicket = null;
                // Voice asks for a phone-call code and does not start the resend countdown.
                requestCode(true);
            }
        } else {
            // Listeners are told the login was canceled before the page closes.
            UserInfoStore.notifyLoginCanceled();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the cancel before the superclass handles Back and closes the page.
        UserInfoStore.notifyLoginCanceled();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the user-info store and stops the countdown so it does not keep ticking after
        // the page is gone.
        UserInfoStore.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 发送获取验证码的请求
     *
     * @param voice true 发送语音验证码，其他为普通验证码
     */
    private void requestCode(final boolean voice) {
        AccountApi accountApi = ServiceLocator.get(AccountApi.class);
        // The last argument selects the channel: 1 for voice, 0 for SMS.
        accountApi.sendCaptcha(phoneEdit.getText().toString(), imageCode, apiTicket, imageCodeCookie, voice ? 1 : 0)
                .enqueue(new Callback<CaptchaResponse>() {
                    @Override
                    public void onResponse(Call<CaptchaResponse> call, retrofit2.Response<CaptchaResponse> response) {
                        if (response.isSuccessful()) {
                            CaptchaResponse body = response.body();
                            try {
                                // Code 1 means the code was sent: the masked number is shown, the
                                // code page opens, and the countdown starts.
                                if (body.getCode() == 1) {
                                    if (voice) {
                                        ToastUtil.showMessage(getApplicationContext(), "发送成功,请注意接听来电");
                                    }

                                    String phone = phoneEdit.getText().toString();
                                    // Splits the number 3-4-rest, e.g. "13812345678" becomes
                                    // "已发送至138-1234-5678".
                                    String text = "已发送至" + phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7);

                                    phoneText.setText(text);

                                    int displayedChild = viewFlipper.getDisplayedChild();
                                    // When the code page is already showing, as on a resend, the
                                    // typed digits are kept and no animation runs.
                                    if (displayedChild != 2) {
                                        captchaInput.clear();

                                        if (displayedChild < 2) {
                                            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_out_left));
                                            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_in_right));
                                        } else {
                                            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_out_right));
                                            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_in_left));
                                        }
                                        viewFlipper.setDisplayedChild(2);
                                    }

                                    // Only SMS sends take the server interval and start the
                                    // countdown; voice sends leave the timer alone.
                                    if (!voice) {
                                        if (body.getData() != null && body.getData().getGet_captcha_interval() > 0) {
                                            countDownSeconds = body.getData().getGet_captcha_interval();
                                        }
                                        startCountDown(); //开始重新获取验证码的计时
                                    }

                                    // The voice button appears 20 seconds after the first
                                    // successful send and is not rescheduled once visible.
                                    if (voiceCaptchaView.getVisibility() != View.VISIBLE) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                voiceCaptchaView.setVisibility(View.VISIBLE);
                                            }
                                        }, 20000);
                                    }
                                } else if (body.getCode() == 15001) {
                                    // Code 15001 carries the image captcha URL and ticket; both
                                    // are stored before the image-code page opens.
                                    captchaUrl = body.getData().getCaptcha_url();
                                    apiTicket = body.getData().getApi_ticket();

                                    String msg = body.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtil.showMessage(getApplicationContext(), msg);
                                    }

                                    //弹出图形验证码
                                    showImageCode(new CaptchaHelper.CaptchaCallback() {
                                        @Override
                                        public void onVerified() {
                                            // Resends through the same channel, now carrying the
                                            // typed image code, the ticket and the cookie.
                                            requestCode(voice);
                                            imageCodeOkView.setTag(null);
                                        }
                                    });
                                } else if (body.getCode() == 18005) {
                                    // Code 18005 shows an error tip and closes the page when the
                                    // tip is dismissed; with an empty message nothing is shown and
                                    // the page stays open.
                                    String msg = body.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        tips.showError(msg, true);
                                        tips.setOnDismissListener(new TipDialog.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                finish();
                                            }
                                        });
                                    }
                                } else {
                                    // Any other code shows the server message as a warning and
                                    // leaves the current page in place.
                                    String msg = body.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        tips.showWarning(msg);
                                    }
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * 显示图形验证码
     */
    private void showImageCode(final CaptchaHelper.CaptchaCallback callback) {
        // Switches to the image-code page, clearing old input, unless that page is already shown.
        int displayedChild = viewFlipper.getDisplayedChild();

        if (displayedChild != 1) {  //当前未显示index为1的项
            imageCodeEdit.setText("");

            if (displayedChild < 1) {  //当前显示的项在index为1的项之前，对应的动画。
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_out_left));
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_in_right));
            } else {
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_out_right));
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(PassiveLoginActivity.this, R.anim.cllg_activity_slide_in_left));
            }

            viewFlipper.setDisplayedChild(1);
        }

        // The listener is replaced on each call, so only the latest callback runs when the user
        // confirms.
        imageCodeOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCode = imageCodeEdit.getText().toString();

                // An empty image code is rejected locally and the callback is not called.
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtil.showMessage(getApplicationContext(), "请输入输入图形码");
                } else {
                    callback.onVerified();
                }
            }
        });

        viewFlipper.setDisplayedChild(1);

        // Each time the page opens, a new image is fetched, which also renews the cookie.
        loadImageCaptcha();
    }

    /**
     * 开始计时：重新获取验证码的最小间隔。
     */
    private void startCountDown() {
        // A second call while the timer runs is ignored, so a resend does not restart the count.
        if (!counting) {
            // Runs countDownSeconds in one-second ticks, e.g. 60 seconds gives about 60 label
            // updates before onFinish.
            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(countDownSeconds), TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Timer callbacks can arrive after the page is gone; the isActivityDead check keeps
                    // them from updating its views.
                    if (!isActivityDead()) {
                        // Rounds down, so 59400 ms remaining shows as 59.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        refreshCaptchaView.setVisibility(View.GONE);
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.setText(getString(R.string.cllg_second_count_down, String.valueOf(seconds)));
                    }
                }

                @Override
                public void onFinish() {
                    if (!isActivityDead()) {
                        // counting is cleared here only while the page is alive, which lets the
                        // next successful SMS send start a new timer.
                        counting = false;

                        refreshCaptchaView.setVisibility(View.VISIBLE);
                        countDownView.setVisibility(View.GONE);
                    }
                }
            };

            // Shows the full count at once instead of waiting for the timer's first tick.
            refreshCaptchaView.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText(getString(R.string.cllg_second_count_down, String.valueOf(countDownSeconds)));

            countDownTimer.start();
            counting = true;
        }
    }

    /**
     * 加载图形验证码
     */
    private void loadImageCaptcha() {
        // The custom loader exposes the raw HTTP response, so the session cookie sent with the
        // image can be read.
        Glide.with(this)
                .using(new ImageCaptchaLoader().withListener(new ImageCaptchaLoader.ResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        if (!isActivityDead()) {
                            try {
                                // Keeps the first cookie part without its name, e.g.
                                // "ImageCode=abc; Path=/" gives "abc"; a missing header throws
                                // inside the try and leaves the field unchanged.
                                String aClBbsSessionId = response.header("Set-Cookie").split(";")[0].replace("ImageCode=", "");
                                if (!TextUtils.isEmpty(aClBbsSessionId)) {
                                    imageCodeCookie = aClBbsSessionId;
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                })).load(captchaUrl)
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(200, 100)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is set only while the page is alive and the view exists.
                        if (resource != null && imageCodeView != null && !isActivityDead()) {
                            imageCodeView.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * 校验验证码。
     */
    private void verifyCode() {
        // Reads the full code entered in the boxes; this runs only after the complete listener has
        // fired.
        String captchaCode = captchaInput.getCaptchaCode();
        AccountApi accountApi = ServiceLocator.get(AccountApi.class);

        // Sends the phone number, the code, the device id and the image-code fields; on this path
        // the image-code fields are null.
        accountApi.login(phoneEdit.getText().toString(), captchaCode, UserInfoStore.getDeviceId(), imageCode, imageCodeCookie, apiTicket)
                .enqueue(new Callback<TokenResponse>() {
                    @Override
                    public void onResponse(Call<TokenResponse> call, retrofit2.Response<TokenResponse> response) {
                        // An unsuccessful response leaves the body null, so the code check throws
                        // and the catch sends it to onFailure, which resets the code boxes.
                        TokenResponse body = response.body();
                        try {
                            if (body.getCode() == 1) {
                                // Stores the access token, refresh token and expiry, plus the
                                // new-user flag, before logging in with the access token.
                                TokenStore.saveToken(PassiveLoginActivity.this,
                                        body.getData().getAc_token(),
                                        body.getData().getRf_token(),
                                        body.getData().getExpire());
                                TokenStore.saveNewUser(PassiveLoginActivity.this, body.getData().isNew_user());

                                loginWithToken(body.getData().getAc_token());
                            } else if (body.getCode() == 4180) {
                                // Code 4180 shows a dialog; its positive button opens the feedback
                                // form through the courier client.
                                DialogUtil.newBuilder(PassiveLoginActivity.this).setTitle("提示").setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(service@support.example)")
                                        .setNegativeButton("取消", null).setPositiveButton("去申诉", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The courier may have no client registered for feedback;
                                        // in that case the button only closes the dialog.
                                        ClfeedbackCourierClient client = CourierManager.getInstance().getClient(ClfeedbackCourierClient.class);
                                        if (client != null) {
                                            client.enterFillFeedbackActivity(PassiveLoginActivity.this, null, null, null);
                                        }
                                    }
                                }).create().show();
                            } else if (body.getCode() == 15001) {
                                // The code boxes come back, and the image-code page opens with the
                                // new URL and ticket.
                                resetCaptcha();
                                captchaUrl = body.getData().getCaptcha_url();
                                apiTicket = body.getData().getApi_ticket();

                                String msg = body.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.showNotice(getApplicationContext(), msg);
                                }

                                showImageCode(new CaptchaHelper.CaptchaCallback() {
                                    @Override
                                    public void onVerified() {
                                        // Once the image code is entered, a new SMS code is
                                        // requested; the login is not repeated with the old code.
                                        requestCode(false);
                                    }
                                });
                            } else {
                                // Other failures reset the code boxes and show the server's
                                // message, if any.
                                resetCaptcha();
                                String msg = body.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.showMessage(getApplicationContext(), msg);
                                }
                            }
                        } catch (Throwable t) {
                            onFailure(call, t);
                        }
                    }

                    // Shared by every failure path: empties the boxes and shows them again in
                    // place of the progress view.
                    private void resetCaptcha() {
                        captchaInput.clear();   //验证失败，重置验证码组件状态
                        captchaInput.setVisibility(View.VISIBLE);  //隐藏progressView，显示验证码输入框
                        captchaProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<TokenResponse> call, Throwable t) {
                        resetCaptcha();  //验证失败，重置验证码组件状态
                        ToastUtil.showMessage(getApplicationContext(), "请求出错，请重试");
                    }
                });
    }

    /**
     * 使用token完成登录
     *
     * @param token token
     */
    private void loginWithToken(String token) {
        // Hands the saved access token to LoginHelper, which completes the login from this
        // activity.
        LoginHelper.login(token, this);
    }
}

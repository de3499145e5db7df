/*
 * Sends a verification code to the phone number passed in the intent and binds that number to the
 * account identified by the stored token. A 60-second resend countdown is persisted through
 * PrefsTimeStore, so reopening the screen resumes it instead of sending again. If the code request
 * needs an image check first, CaptchaHelper is shown and repeats the request after verification.
 * Submitting from the toolbar calls the bind API; type 1 then logs in again with the token, saves
 * user info and posts BindSuccessEvent, while type 2 updates the stored phone and returns
 * RESULT_OK directly.
 */
package com.dratetia.libraries.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clui.tips.Tips;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.api.BindApi;
import com.dratetia.libraries.login.event.BindSuccessEvent;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.libraries.login.util.CaptchaHelper;
import com.dratetia.libraries.login.util.ResendCountDown;
import com.dratetia.libraries.login.util.store.PrefsTimeStore;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.libraries.login.model.BindResponse;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.support.network.ServiceLocator;

import org.greenrobot.eventbus.EventBus;

/**
 * BindPhoneActivity 绑定手机的页面
 */
public class BindPhoneActivity extends BaseActivity {

    private TextView sendCodeButton;
    private TextView sentToText;
    /**
     * Read from the "type" extra with a default of 1, and chooses what happens after a successful
     * bind in bindPhone.
     */
    private int bindType;
    private CaptchaHelper captchaHelper;

    @Override
    public int getLayoutId() {
        return R.layout.cllg_activity_bind_phone;
    }

    private String phone;

    @Override
    public void initViews() {
        // Created before the first requestCaptcha below, which reads its image-check value, ticket and
        // token.
        captchaHelper = new CaptchaHelper(this);
        // The number shown in the sent-to text, sent in every code request, and bound in
        // bindPhone.
        phone = getIntent().getStringExtra("phone");
        bindType = getIntent().getIntExtra("type", 1);
        initToolbar();
        sentToText = (TextView) findViewById(R.id.cllg_textView);
        sentToText.setText(getString(R.string.cllg_verification_code_sent_to, phone));
        sentToText.setVisibility(View.INVISIBLE);

        sendCodeButton = (TextView) findViewById(R.id.cllg_button);
        // A manual resend resets the helper, requests a new code, restarts a full 60-second
        // countdown, hides the sent-to text and records the send time.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaHelper.reset();
                requestCaptcha();

                sendCodeButton.setEnabled(false);
                countDownTimer.start(60 * DateUtils.SECOND_IN_MILLIS);
                sentToText.setVisibility(View.INVISIBLE);
                PrefsTimeStore.save(BindPhoneActivity.this, "pref_time_captcha_send", System.currentTimeMillis());
            }
        });
        // 根据上次发送时间恢复倒计时
        long lastSendTime = PrefsTimeStore.get(this, "pref_time_captcha_send", 0);
        // Counts whole seconds since the stored send time; for example, a send 25 seconds ago
        // gives 25 and resumes the countdown at 35 seconds. With no stored time the default 0
        // gives a large value, which leads to the else branch.
        int con = (int) ((System.currentTimeMillis() - lastSendTime) / DateUtils.SECOND_IN_MILLIS);
        // Inside the window no new code is requested, and the sent-to text stays hidden.
        if (con < 60) {
            sendCodeButton.setEnabled(false);
            countDownTimer.start((60 - con) * DateUtils.SECOND_IN_MILLIS);
        } else {
            requestCaptcha();

            // Otherwise a new code is sent, a full 60-second countdown starts and the send time
            // is stored.
            sendCodeButton.setEnabled(false);
            countDownTimer.start(60 * DateUtils.SECOND_IN_MILLIS);
            // This path shows the sent-to text, while the click handler hides it.
            sentToText.setVisibility(View.VISIBLE);
            PrefsTimeStore.save(this, "pref_time_captcha_send", System.currentTimeMillis());
        }
    }

    protected void initToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("绑定手机");
        // The item's click listener returns false, so the click is not consumed.
        MenuItem item = toolbar.getMenu().add(0, 0, 0, "提交");
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                bindPhone();
                return false;
            }
        });
    }

    /**
     * An empty code only shows a tip; otherwise a progress dialog is shown and the token, phone
     * and code are sent.
     */
    private void bindPhone() {
        EditText inputCodeEditText = (EditText) findViewById(R.id.cllg_editText1);
        String code = inputCodeEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Tips.show(this, "请输入验证码");
        } else {
            progressDialog.show("正在绑定手机号...");
            ServiceLocator.get(BindApi.class).bind(TokenStore.getToken(this), phone, code).enqueue(new Callback<BindResponse>() {
                @Override
                public void onResponse(Call<BindResponse> call, Response<BindResponse> response) {
                    if (response.isSuccessful()) {
                        BindResponse bindResponse = response.body();
                        // A response code of 1 means success; any other code cancels the dialog
                        // and shows the server's message.
                        if (bindResponse.getCode() == 1) {
                            Tips.show(BindPhoneActivity.this, "绑定成功");
                            // For type 1 the dialog stays open, and loginWithToken cancels it when
                            // its response arrives.
                            if (bindType == 1) {
                                loginWithToken(TokenStore.getToken(BindPhoneActivity.this));
                            } else if (bindType == 2) {
                                // The isFinishing check keeps the dialog from being cancelled on
                                // an activity that is already closing.
                                if (!isFinishing() && BindPhoneActivity.this.progressDialog.isShowing()) {
                                    BindPhoneActivity.this.progressDialog.cancel();
                                }
                                setResult(RESULT_OK);
                                finish();
                                // Runs after finish(), which does not stop this method, so the
                                // stored phone is still updated.
                                UserInfoStore.updatePhone(bindResponse.getData(), phone);
                            }
                        } else {
                            if (!isFinishing() && BindPhoneActivity.this.progressDialog.isShowing()) {
                                BindPhoneActivity.this.progressDialog.cancel();
                            }
                            Tips.show(BindPhoneActivity.this, bindResponse.getMsg());
                        }
                    } else {
                        if (!isFinishing() && BindPhoneActivity.this.progressDialog.isShowing()) {
                            BindPhoneActivity.this.progressDialog.cancel();
                        }
                        Tips.show(BindPhoneActivity.this, "网络错误");
                    }
                }

                @Override
                public void onFailure(Call<BindResponse> call, Throwable t) {
                    if (!isFinishing() && BindPhoneActivity.this.progressDialog.isShowing()) {
                        BindPhoneActivity.this.progressDialog.cancel();
                    }
                    Tips.show(BindPhoneActivity.this, "网络错误");
                }
            });
        }
    }

    /**
     * Logs in again with the same token; on code 1 it saves the returned user JSON, posts
     * BindSuccessEvent(1) and finishes with RESULT_OK. The dialog is cancelled before either
     * outcome is handled.
     */
    private void loginWithToken(String token) {
        ServiceLocator.get(BindApi.class).loginWithToken(token).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (!isFinishing() && BindPhoneActivity.this.progressDialog.isShowing()) {
                    BindPhoneActivity.this.progressDialog.cancel();
                }
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse.getCode() == 1) {
                        UserInfoStore.save(loginResponse.getJsonData());
                        EventBus.getDefault().post(new BindSuccessEvent(1));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Tips.show(BindPhoneActivity.this, loginResponse.getMsg());
                    }
                } else {
                    Tips.show(BindPhoneActivity.this, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (!isFinishing() && BindPhoneActivity.this.progressDialog.isShowing()) {
                    BindPhoneActivity.this.progressDialog.cancel();
                }
                Tips.show(BindPhoneActivity.this, "网络错误");
            }
        });
    }

    /**
     * Ticks once a second: each tick keeps the button disabled and shows the remaining whole
     * seconds (35400 ms shows 35); when it finishes, the button is enabled again and its label
     * restored.
     */
    private ResendCountDown countDownTimer = new ResendCountDown(DateUtils.SECOND_IN_MILLIS) {

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getString(R.string.cllg_resend, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }
    };

    /**
     * Sends the phone together with the helper's image-check value, ticket and token, which stay
     * empty or current depending on the helper's state.
     */
    private void requestCaptcha() {
        ServiceLocator.get(AccountApi.class).getCaptcha(phone, captchaHelper.getCaptchaValue(), captchaHelper.getApiTicket(), captchaHelper.getCaptchaToken(), 0).enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
                // The button is enabled as soon as any response arrives, but a running countdown
                // disables it again on its next tick.
                sendCodeButton.setEnabled(true);
                if (response.isSuccessful()) {
                    CaptchaResponse captchaResponse = response.body();
                    if (captchaResponse.getCode() == 1) {
                        captchaHelper.hide();
                        // A positive server interval replaces the local countdown; for example, an
                        // interval of 90 cancels the timer and restarts it at 90 seconds.
                        if (captchaResponse.getData() != null && captchaResponse.getData().getGet_captcha_interval() > 0) {
                            int second = captchaResponse.getData().getGet_captcha_interval();
                            countDownTimer.cancel();
                            countDownTimer.start(second * DateUtils.SECOND_IN_MILLIS);
                        }
                    } else if (captchaResponse.getCode() == 15001) {
                        // 需要先通过图形验证码
                        captchaHelper.setCaptchaUrl(captchaResponse.getData().getCaptcha_url());
                        captchaHelper.setApiTicket(captchaResponse.getData().getApi_ticket());

                        String msg = captchaResponse.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            Tips.show(BindPhoneActivity.this, msg);
                        }
                        // After the image check passes, the request is made again, and that new
                        // request reads the helper's values afresh.
                        captchaHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                            @Override
                            public void onVerified() {
                                requestCaptcha();
                            }
                        });
                        captchaHelper.show();
                    } else {
                        Tips.show(BindPhoneActivity.this, captchaResponse.getMsg());
                    }
                } else {
                    // A non-2xx response goes through onFailure with a null throwable, which is
                    // not read there.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                // Shows a retry tip and enables the button; a running countdown disables it again
                // on its next tick.
                Tips.show(BindPhoneActivity.this, "请重试");
                sendCodeButton.setEnabled(true);
            }
        });
    }

}

/*
 * Completes the binding of a phone number to a third-party account. It sends an SMS code to the
 * phone held in the OAuth model, then submits the typed code with the model's fields to one of
 * three bind endpoints, chosen by type. The time of each send is kept in preferences, so reopening
 * the screen within 60 seconds resumes the countdown instead of sending again. A successful bind
 * stores the tokens, logs in with the new access token, saves the user info, posts
 * BindSuccessEvent and finishes with RESULT_OK, which PhoneNumberActivity passes on. Code 15001
 * challenges are shown through CaptchaHelper, and the send is retried after verification.
 */
package com.dratetia.libraries.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.api.BindApi;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.libraries.login.event.BindSuccessEvent;
import com.dratetia.libraries.login.model.BindResponse;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.FillUserInfoOpenOauthModel;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.libraries.login.util.CaptchaHelper;
import com.dratetia.libraries.login.util.ResendCountDown;
import com.dratetia.libraries.login.util.store.PrefsTimeStore;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.support.network.ServiceLocator;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for binding a phone number to a third-party account.
 */

public class ThirdBindPhoneActivity extends BaseActivity {

    /**
     * Read from the launching intent. Its phone must already be set, because the hint, the captcha
     * request and every bind call use it.
     */
    private FillUserInfoOpenOauthModel oauthModel;

    private TextView hintText;

    private TextView sendCodeButton;

    private CaptchaHelper captchaHelper;

    private int bindType;

    @Override
    public int getLayoutId() {
        return R.layout.cllg_activity_bind_phone;
    }

    @Override
    public void initViews() {
        captchaHelper = new CaptchaHelper(this);

        oauthModel = getIntent().getParcelableExtra("model");
        // A missing type defaults to 11, which is the token bind. Type 10 uses the union id and
        // type 12 the open id.
        bindType = getIntent().getIntExtra("type", 11);

        initToolbar();

        hintText = (TextView) findViewById(R.id.cllg_textView);
        hintText.setText(getString(R.string.cllg_verification_code_sent_to, oauthModel.getPhone()));
        hintText.setVisibility(View.INVISIBLE);

        sendCodeButton = (TextView) findViewById(R.id.cllg_button);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and a 60 s countdown starts before the reply arrives. The
                // send time is saved under the same key that initViews reads, so leaving and
                // reopening the screen keeps the wait.
                captchaHelper.reset();
                requestCaptcha();
                sendCodeButton.setEnabled(false);
                countDownTimer.start(60 * 1000);
                // The hint is shown only by the automatic send on open; a manual resend hides it
                // again.
                hintText.setVisibility(View.INVISIBLE);
                PrefsTimeStore.save(ThirdBindPhoneActivity.this, "pref_time_captcha_send", System.currentTimeMillis());
            }
        });
        // Resumes a countdown already running: if the last send was 45 s ago, the timer starts at
        // (60 - 45) * 1000 = 15000 ms. Otherwise a new code is sent and the timer starts at 60 s.
        long captchaTime = PrefsTimeStore.get(this, "pref_time_captcha_send", 0l);
        // Whole seconds since the last send, truncated. With no saved time, the default 0 makes
        // this very large, so a new code is sent.
        int nowTime = (int) ((System.currentTimeMillis() - captchaTime) / 1000l);
        if (nowTime < 60) {
            sendCodeButton.setEnabled(false);
            countDownTimer.start((60 - nowTime) * 1000);
        } else {
            requestCaptcha();
            sendCodeButton.setEnabled(false);
            countDownTimer.start(60 * 1000);
            hintText.setVisibility(View.VISIBLE);
            PrefsTimeStore.save(this, "pref_time_captcha_send", System.currentTimeMillis());
        }
    }

    protected void initToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("绑定手机");

        MenuItem item = toolbar.getMenu().add(0, 0, 0, "提交");
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                submitBind();
                // Returning false leaves the click unconsumed, so the activity's other menu
                // handling can still receive it.
                return false;
            }
        });
    }

    /**
     * Only checks that the code is not empty, then shows the progress dialog and calls the
     * endpoint for bindType. All three calls share BindPhoneCallback, which keeps the dialog up
     * until completeBind finishes.
     */
    private void submitBind() {
        EditText codeEdit = (EditText) findViewById(R.id.cllg_editText1);
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            TipsToast.show(ThirdBindPhoneActivity.this, "请输入验证码");
        } else {
            progressDialog.show("正在绑定手机号...");
            if (bindType == 11) {
                ServiceLocator.get(BindApi.class).bindByToken(
                        oauthModel.getAccess_token(),
                        oauthModel.getAvatar(),
                        oauthModel.getUsername(),
                        oauthModel.getPhone(),
                        code
                ).enqueue(new BindPhoneCallback());
            } else if (bindType == 10) {
                ServiceLocator.get(BindApi.class).bindByUnionId(
                        oauthModel.getAccess_token(),
                        oauthModel.getRefresh_token(),
                        oauthModel.getUnionid(),
                        oauthModel.getOpenid(),
                        oauthModel.getAvatar(),
                        oauthModel.getUsername(),
                        oauthModel.getPhone(),
                        code
                ).enqueue(new BindPhoneCallback());
            } else if (bindType == 12) {
                ServiceLocator.get(BindApi.class).bindByOpenId(
                        oauthModel.getAccess_token(),
                        oauthModel.getOpenid(),
                        oauthModel.getAvatar(),
                        oauthModel.getUsername(),
                        oauthModel.getPhone(),
                        code
                ).enqueue(new BindPhoneCallback());
            }
        }
    }

    /**
     * Runs after the bind has stored the tokens. Both callbacks close the dialog first, and the
     * isFinishing check keeps them from touching a closing activity. On code 1 the user JSON is
     * saved, a BindSuccessEvent with value 1 is posted on the default EventBus, and RESULT_OK lets
     * PhoneNumberActivity's onActivityResult close that screen as well.
     */
    private void completeBind(String accessToken) {
        ServiceLocator.get(BindApi.class).loginWithToken(accessToken).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                if (response.isSuccessful()) {
                    LoginResponse model = response.body();
                    if (model.getCode() == 1) {
                        UserInfoStore.save(model.getJsonData());
                        EventBus.getDefault().post(new BindSuccessEvent(1));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        TipsToast.show(ThirdBindPhoneActivity.this, model.getMsg());
                    }
                } else {
                    TipsToast.show(ThirdBindPhoneActivity.this, "网络错误");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                TipsToast.show(ThirdBindPhoneActivity.this, "网络错误");
            }
        });
    }

    /**
     * Initialized with the instance, before initViews runs, so both initViews and the click
     * handler can start it. Each tick disables the button and shows the whole seconds left; when
     * it ends, the button is enabled again.
     */
    private ResendCountDown countDownTimer = new ResendCountDown(1000) {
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

    private void requestCaptcha() {

        ServiceLocator.get(AccountApi.class).sendCaptcha(oauthModel.getPhone(), captchaHelper.getCaptchaValue(), captchaHelper.getApiTicket(), captchaHelper.getCaptchaToken(), 0).enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
                // The button is enabled on any reply, but while the timer is running the next tick
                // disables it again.
                sendCodeButton.setEnabled(true);
                if (response.isSuccessful()) {
                    CaptchaResponse body = response.body();
                    if (body.getCode() == 1) {
                        captchaHelper.hide();
                        // A positive server interval replaces the 60 s countdown the caller
                        // started; for example, 90 restarts it at 90000 ms. Cancelling first keeps
                        // two timers from running at once. The saved send time is still measured
                        // against 60 s when the screen is reopened.
                        if (body.getData() != null && body.getData().getGet_captcha_interval() > 0) {
                            int resendInterval = body.getData().getGet_captcha_interval();
                            countDownTimer.cancel();
                            countDownTimer.start(resendInterval * 1000);
                        }
                    } else if (body.getCode() == 15001) {
                        // The captcha URL and ticket go to the helper so the retry from onVerified
                        // can send them. Unlike the button, that retry does not reset the helper.
                        captchaHelper.setCaptchaUrl(body.getData().getCaptcha_url());
                        captchaHelper.setApiTicket(body.getData().getApi_ticket());
                        String msg = body.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            TipsToast.show(ThirdBindPhoneActivity.this, msg);
                        }
                        captchaHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                            @Override
                            public void onVerified() {
                                requestCaptcha();
                            }
                        });
                        captchaHelper.show();
                    } else {
                        TipsToast.show(ThirdBindPhoneActivity.this, body.getMsg());
                    }
                } else {
                    // Non-2xx replies share the failure toast and also re-enable the button.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                TipsToast.show(ThirdBindPhoneActivity.this, "请重试");
                sendCodeButton.setEnabled(true);
            }
        });
    }

    /**
     * Shared by all three bind calls. On code 1 the tokens from the bind reply are stored before
     * completeBind logs in with the same access token, and the dialog stays up for that step. Any
     * other code, a non-2xx reply or a failure closes the dialog, unless the activity is
     * finishing, and shows a toast.
     */
    private class BindPhoneCallback implements Callback<BindResponse> {
        @Override
        public void onResponse(Call<BindResponse> call, Response<BindResponse> response) {
            if (response.isSuccessful()) {
                BindResponse bindResponse = response.body();
                if (bindResponse.getCode() == 1) {
                    TokenStore.saveToken(getBaseContext(), bindResponse.getData().getAc_token(), bindResponse.getData().getRf_token(), bindResponse.getData().getExpire());
                    completeBind(bindResponse.getData().getAc_token());
                } else {
                    if (!isFinishing() && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    TipsToast.show(ThirdBindPhoneActivity.this, bindResponse.getMsg());
                }
            } else {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                TipsToast.show(ThirdBindPhoneActivity.this, "网络错误");
            }
        }

        @Override
        public void onFailure(Call<BindResponse> call, Throwable t) {
            if (!isFinishing() && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            TipsToast.show(ThirdBindPhoneActivity.this, "网络错误");
        }
    }

}

/*
 * Resets the password for the phone number passed in as phone_number. It sends an SMS code, checks
 * the entered code and new password locally, and calls the reset API. Opening the screen sends a
 * code at once, and the send button can send again after a countdown whose length comes from the
 * server. Both the send and the reset request may answer 15001 with a captcha URL and API ticket.
 * CaptchaHelper then shows the captcha, and once it is verified the same request is made again
 * with the helper's values. A successful reset logs in with the new access token, stores the user
 * info and tokens, and finishes with RESULT_OK.
 */
package com.dratetia.libraries.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.api.BindApi;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.libraries.login.model.AuthResponse;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.libraries.login.util.CaptchaHelper;
import com.dratetia.libraries.login.util.MenuHelper;
import com.dratetia.libraries.login.util.ResendCountDown;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.support.network.ServiceLocator;

/**
 * Activity reset user's password.
 */

public class ResetPasswordActivity extends BaseActivity {

    private TextView phoneText;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView sendCodeButton;

    private MenuItem submitItem;

    /**
     * Send captcha interval, default is 60s,
     * but it will be updated by the response value.
     */
    private static int resendInterval = 60;

    private boolean isUpdate;

    private String phoneNumber;

    /**
     * Drives the send button while the user waits. Each tick keeps the button disabled and shows
     * the whole seconds left, so 42500 ms left shows 42. When the countdown ends, the button is
     * enabled again with the send label.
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
            sendCodeButton.setText("免费获取验证码");
        }
    };

    private CaptchaHelper captchaHelper;

    @Override
    public int getLayoutId() {
        return R.layout.cllg_activity_reset_password;
    }

    @Override
    public void initViews() {
        captchaHelper = new CaptchaHelper(this);

        initToolbar();

        String from = getIntent().getStringExtra("from");
        isUpdate = "update".equals(from);

        phoneText = (TextView) findViewById(R.id.cllg_phone_et);
        codeEdit = (EditText) findViewById(R.id.cllg_code_et);
        passwordEdit = (EditText) findViewById(R.id.cllg_passwd_et);

        sendCodeButton = (TextView) findViewById(R.id.cllg_send_code_btn);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is reset before a send the user starts. The retry from onVerified
                // calls requestCaptcha without a reset, so whatever the helper holds after
                // verification goes into that retry.
                captchaHelper.reset();
                requestCaptcha();
            }
        });

        // phone_number comes from the launching intent. If it is absent, the field stays empty and
        // requestCaptcha does nothing.
        phoneNumber = getIntent().getStringExtra("phone_number");
        phoneText.setText(phoneNumber);

        // Sends the first code as soon as the screen opens, with no user action.
        requestCaptcha();
    }

    private void requestCaptcha() {
        if (phoneNumber != null) {
            ServiceLocator.get(AccountApi.class).sendCaptcha(phoneNumber, captchaHelper.getCaptchaValue(), captchaHelper.getApiTicket(), captchaHelper.getCaptchaToken(), 0).enqueue(new Callback<CaptchaResponse>() {
                @Override
                public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
                    if (response.isSuccessful()) {
                        CaptchaResponse body = response.body();
                        if (body.getCode() == 1) {
                            captchaHelper.hide();
                            // A positive interval from the server replaces the static value, which
                            // then applies to later sends and to later instances of this screen.
                            // For example, 90 gives a 90000 ms countdown. Zero or missing data
                            // keeps the previous value, which is 60 at first.
                            if (body.getData() != null && body.getData().getGet_captcha_interval() > 0) {
                                resendInterval = body.getData().getGet_captcha_interval();
                            }
                            startCountDown();
                        } else if (body.getCode() == 15001) {
                            // The captcha URL and ticket are stored on the helper before it is
                            // shown, so the retry after verification can send them.
                            captchaHelper.setCaptchaUrl(body.getData().getCaptcha_url());
                            captchaHelper.setApiTicket(body.getData().getApi_ticket());
                            String msg = body.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                TipsToast.show(ResetPasswordActivity.this, msg);
                            }
                            captchaHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                                @Override
                                public void onVerified() {
                                    requestCaptcha();
                                }
                            });
                            captchaHelper.show();
                        } else {
                            // Other codes show the server message through the centered toast.
                            // Non-2xx replies and network failures show nothing for this request.
                            showToast(body.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Start countdown timer for resend captcha.
     */
    private void startCountDown() {
        // Cancelling first stops an earlier timer from ticking over the new one when a send
        // succeeds while a countdown is still running.
        countDownTimer.cancel();
        countDownTimer.start(resendInterval * 1000);
        sendCodeButton.setEnabled(false);
    }

    protected void initToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("重置密码");

        // The menu click resets the helper before submitting. The captcha retry calls submitReset
        // directly, which keeps the verified values.
        submitItem = MenuHelper.add(toolbar.getMenu(), this, 0, 0, 0, "提交");
        submitItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                captchaHelper.reset();
                submitReset();
                return true;
            }
        });
    }

    /**
     * The local checks come first and stop before any request is made: the code must be exactly
     * six digits, and the password must be 6 to 20 ASCII letters or digits. For example, 12345
     * fails the code check, and abc_123 fails the password check because underscores are not
     * allowed.
     */
    private void submitReset() {
        String code = codeEdit.getText().toString();
        if (!isValidCode(code)) {
            showToast("输入验证码格式不对");
            return;
        }

        String password = passwordEdit.getText().toString();
        if (!isValidPassword(password)) {
            showToast("输入密码格式不对");
            return;
        }

        // The progress dialog stays up through completeReset. It is cancelled only on final
        // success or when a captcha is shown; every other path replaces it with an error message.
        progressDialog.show("正在重置密码...");
        ServiceLocator.get(AccountApi.class).resetPassword(
                phoneNumber, code, password, captchaHelper.getCaptchaValue(), captchaHelper.getApiTicket(), captchaHelper.getCaptchaToken())
                .enqueue(new Callback<AuthResponse>() {
                    @Override
                    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                        if (response.isSuccessful()) {
                            AuthResponse body = response.body();
                            if (body.getCode() == 1) {
                                // The access token in the reset reply is used to log in. The whole
                                // reply is passed along because its tokens are the ones saved
                                // afterwards.
                                completeReset(body.getData().getAc_token(), body);
                            } else if (body.getCode() == 15001) {
                                // The dialog is closed so the captcha can be shown. Verification
                                // then reruns submitReset, which reads the code and password
                                // fields again.
                                progressDialog.cancel();
                                captchaHelper.setCaptchaUrl(body.getData().getCaptcha_url());
                                captchaHelper.setApiTicket(body.getData().getApi_ticket());
                                String msg = body.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    TipsToast.show(ResetPasswordActivity.this, msg);
                                }
                                captchaHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                                    @Override
                                    public void onVerified() {
                                        submitReset();
                                    }
                                });
                                captchaHelper.show();
                            } else {
                                progressDialog.showError(body.getMsg());
                            }
                        } else {
                            // Non-2xx replies get the same error as network failures. The null
                            // Throwable is not read.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponse> call, Throwable t) {
                        progressDialog.showError("网络出现异常");
                    }
                });
    }

    /**
     * Logs in with the token from the reset reply. On code 1 it stores the returned user JSON
     * through UserInfoStore.saveAfterReset, and the access token, refresh token and expiry from
     * the reset reply through TokenStore. RESULT_OK then tells the launching screen that both the
     * reset and the login finished.
     */
    private void completeReset(String accessToken,final AuthResponse response) {
        ServiceLocator.get(BindApi.class).loginWithToken(accessToken).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> result) {
                if (result.isSuccessful()) {
                    LoginResponse model = result.body();
                    if (model.getCode() == 1) {
                        progressDialog.cancel();
                        UserInfoStore.saveAfterReset(model.getJsonData());
                        // Save access key and refresh token.
                        TokenStore.saveToken(getBaseContext(), response.getData().getAc_token(), response.getData().getRf_token(), response.getData().getExpire());
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        progressDialog.showError(model.getMsg());
                    }
                } else {
                    onFailure(call, new Exception());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.showError("网络异常，请稍后重试！");
            }
        });
    }

    private boolean isValidCode(String code) {
        if (code == null) return false;

        // matches requires the whole string to fit the pattern, so a seven-digit code also fails.
        return code.matches("[0-9]{6}");
    }

    private boolean isValidPassword(String password) {
        if (password == null) return false;

        // The whole string must fit here too, so a 21-character password fails.
        return password.matches("[A-Za-z0-9]{6,20}");
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // The toast is centered both ways with a 50 px vertical offset. It is used for local check
        // errors and for unexpected server codes.
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 50);
        toast.show();
    }

}

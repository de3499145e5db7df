/*
 * First step of a password reset: takes a phone number, which may be prefilled from the
 * "phone_number" extra set by enter, checks it, and opens ResetPasswordActivity for a result. Each
 * step is reported to EventTracker under "602_logreg". When the reset screen returns RESULT_OK
 * this screen finishes too, so the whole flow closes together.
 */
package com.dratetia.libraries.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.analytics.EventTracker;
import com.dratetia.libraries.login.util.MenuHelper;
import com.dratetia.libraries.login.util.PhoneValidator;

/**
 * 修改密码 : 输入手机号码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText phoneEditText;

    /**
     * Starts this screen with a number to prefill; a null or empty number leaves the field blank.
     */
    public static void enter(Context context, String phone) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra("phone_number", phone);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cllg_activity_forget_password;
    }

    @Override
    public void initViews() {
        initToolbar();
        phoneEditText = (EditText) findViewById(R.id.cllg_input_phone_et);

        // The field is prefilled only when the extra is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone_number"))) {
            phoneEditText.setText(getIntent().getStringExtra("phone_number"));
        }

        EventTracker.track(this, "602_logreg", "忘记密码页");
    }

    protected void initToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("重置密码");
        MenuItem submitButton = MenuHelper.add(toolbar.getMenu(), this, 0, 0, 0, "下一步");
        submitButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EventTracker.track(ForgetPasswordActivity.this, "602_logreg", "忘记密码_下一步");
                submitPhone();
                // Returning true consumes the menu click.
                return true;
            }
        });
    }

    /**
     * An empty entry and a badly formatted number get different messages, and only a number
     * PhoneValidator accepts moves to the next screen.
     */
    private void submitPhone() {
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("输入手机号码为空");
        } else {
            if (PhoneValidator.isValid(phone)) {
                goToResetPassword(phone);
            } else {
                showToast("输入手机号码格式不对");
            }
        }
    }

    public void goToResetPassword(String phone) {
        EventTracker.track(this, "602_logreg", "忘记密码_获取验证码");
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("phone_number", phone);
        // Request code 1 is not checked in onActivityResult, so this screen reacts to any result
        // code it receives.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, keeps this screen open so the number
        // can be edited.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // The toast is centered with a vertical offset of 50 instead of appearing at the default
        // position.
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
    }
}

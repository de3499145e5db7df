/*
 * Collects a phone number, checks it locally, and asks the account service whether the number is
 * already bound before moving on. The two enter overloads pass either a prefilled phone or an
 * OAuth model, together with a type, and initViews reads the type and phone and fills the field.
 * If the number is free, types 1 and 2 go on to BindPhoneActivity with the phone, and any other
 * type goes to ThirdBindPhoneActivity with the model. Both are started with request code 1. An OK
 * result from them also closes this screen with RESULT_OK, so the result travels back to whoever
 * opened it.
 */
package com.dratetia.libraries.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clui.dialog.DialogHelper;
import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.model.AuthResponse;
import com.dratetia.libraries.login.model.FillUserInfoOpenOauthModel;
import com.dratetia.libraries.login.util.PhoneValidator;
import com.dratetia.support.network.ServiceLocator;

/**
 * Activity for filling phone number.
 */

public class PhoneNumberActivity extends BaseActivity {

    private EditText phoneEdit;

    private int userType;

    /**
     * Launch form for types 1 and 2, whose next step needs only the phone string. Other types read
     * the model extra after the check, so they need the other overload.
     */
    public static void enter(Context context, String phone, int type) {
        Intent intent = new Intent(context, PhoneNumberActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Launch form for third-party accounts. The model is forwarded to ThirdBindPhoneActivity once
     * the phone is found to be unbound.
     */
    public static void enter(Context context, FillUserInfoOpenOauthModel model, int type) {
        Intent intent = new Intent(context, PhoneNumberActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cllg_activity_sign_phone;
    }

    @Override
    public void initViews() {
        String phone = getIntent().getStringExtra("phone");
        // A missing type defaults to 1, which takes the BindPhoneActivity branch in submitPhone.
        userType = getIntent().getIntExtra("type", 1);

        initToolbar();

        phoneEdit = (EditText) findViewById(R.id.editView);
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
    }

    protected void initToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("绑定手机号码");

        MenuItem item = toolbar.getMenu().add(0, 0, 0, "下一步");
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                submitPhone();
                return true;
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: empty input, then PhoneValidator,
     * then an exact length of 11. A number that PhoneValidator accepts but that has 10 or 12
     * characters still gets the format toast. Only input that passes all three checks reaches the
     * network.
     */
    private void submitPhone() {
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipsToast.show(PhoneNumberActivity.this, "请输入手机号码");
        } else if (!PhoneValidator.isValid(phone)) {
            TipsToast.show(PhoneNumberActivity.this, "手机号码格式错误");
        } else if (phone.length() != 11) {
            TipsToast.show(PhoneNumberActivity.this, "手机号码格式错误");
        } else {
            ServiceLocator.get(AccountApi.class).checkPhone(phone).enqueue(new Callback<AuthResponse>() {
                @Override
                public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                    if (response.isSuccessful()) {
                        AuthResponse model = response.body();
                        switch (model.getCode()) {
                            case 1:// 手机号没有被绑定
                                Intent intent = new Intent(getApplicationContext(), BindPhoneActivity.class);
                                // The phone was captured in the final local before the request, so
                                // edits to the field after submitting do not change what is
                                // forwarded.
                                if (userType == 1 || userType == 2) {
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("type",userType);
                                } else {
                                    intent = new Intent(getApplicationContext(), ThirdBindPhoneActivity.class);
                                    // ThirdBindPhoneActivity takes the phone for its hint, captcha
                                    // and bind requests from this model, so the entered phone is
                                    // set on it before forwarding.
                                    FillUserInfoOpenOauthModel model1 = getIntent().getParcelableExtra("model");
                                    model1.setPhone(phone);
                                    intent.putExtra("model", (Parcelable) getIntent().getParcelableExtra("model"));
                                    intent.putExtra("type", userType);
                                }
                                // Request code 1 is the code that onActivityResult waits for.
                                startActivityForResult(intent, 1);
                                break;
                            case 14:// 该手机号已被绑定
                                showBoundDialog();
                                break;
                            default:
                                TipsToast.show(getApplicationContext(), model.getMsg());
                                break;
                        }
                    } else {
                        // A non-2xx reply reuses the failure path, so the user sees the same
                        // network toast. The null Throwable is not read there.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<AuthResponse> call, Throwable t) {
                    TipsToast.show(getApplicationContext(), "网络异常");
                }
            });
        }
    }

    /**
     * The positive button clears the field so that another number can be typed. The negative
     * button only closes the dialog.
     */
    private void showBoundDialog() {
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setMessage(R.string.cllg_phone_number_had_bind_prompt);
        builder.setPositiveButton(R.string.cllg_change_phone_number, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int i) {
                alertDialog.dismiss();
                phoneEdit.setText("");
            }
        });
        builder.setNegativeButton(R.string.cllg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int i) {
                alertDialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the step started with code 1 ends this screen. Any other result
        // leaves the user here to try again.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

/*
 * Runs the settings screen: one onClick dispatcher handles the sign-out, about, user agreement,
 * password and version rows, and the sign-out and password rows appear only when AccountUtil
 * reports a login. On open it shows the installed version and starts an asynchronous update check.
 * Its callback sets hasNewVersion, and that flag decides whether a tap on the version row opens
 * the app store or shows a toast. Sign-out asks for confirmation and calls the logout service. On
 * success code 1 it clears local account data, caches and session state, broadcasts the logout
 * action and closes.
 */
package cn.branonex.qingmang.ui.user;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.api.LogoutApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.ui.CommonBrowserActivity;
import cn.branonex.qingmang.utils.ChannelUtils;
import cn.branonex.qingmang.utils.SessionUtils;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.libraries.login.ResetPasswordActivity;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.model.AuthResponse;
import com.dratetia.support.clupdate.UpdateCallback;
import com.dratetia.support.clupdate.UpdateChecker;
import com.dratetia.support.clupdate.UpdateResult;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.network.cache.NetworkCache;
import com.dratetia.support.utils.android.DeviceIdProvider;
import com.dratetia.support.utils.device.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更多设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private and matched by identity in onClick, like the row fields below.
     */
    View signOutButton;
    private RelativeLayout aboutButton, protocolButton, passwordButton, versionButton;
    private ProgressDialog logoutProgressDialog;
    private TextView versionText;
    /**
     * Written only by UpdateCheckCallback and false until the check reports a newer version, so a
     * tap on the version row before the result arrives shows the already-latest toast.
     */
    private boolean hasNewVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * The toolbar title is set before the views are bound, and findViews starts the update check
     * last.
     */
    @Override
    protected void init() {
        initToolbar();
        findViews();
    }

    protected void initToolbar() {
        getToolbar().setTitle("更多设置");
    }

    /**
     * Login state is read once here; the visibility of the sign-out and password rows does not
     * change if the login state changes while this screen stays open.
     */
    private void findViews() {
        signOutButton = findViewById(R.id.signOutButton);
        aboutButton = (RelativeLayout) findViewById(R.id.rlAbout);
        protocolButton = (RelativeLayout) findViewById(R.id.rlProtocol);
        passwordButton = (RelativeLayout) findViewById(R.id.rlPwd);
        versionButton = (RelativeLayout) findViewById(R.id.rlVersion);
        versionText = (TextView) findViewById(R.id.setting_version);
        if (AccountUtil.isLogin(this)) {
            signOutButton.setVisibility(View.VISIBLE);
        } else {
            signOutButton.setVisibility(View.GONE);
        }
        signOutButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        protocolButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        versionButton.setOnClickListener(this);
        if (AccountUtil.isLogin(this)) {
            passwordButton.setVisibility(View.VISIBLE);
        } else {
            passwordButton.setVisibility(View.GONE);
        }
        // The installed version gets a "v" prefix, so 2.3.0 shows as "v2.3.0" until the update
        // callback replaces the text.
        versionText.setText("v" + DeviceInfo.getAppVersion(this));
        // Runs after versionText is bound, because the callback writes to it.
        checkForUpdate();
    }

    /**
     * The base class handler runs first, then the tapped view is compared with each stored row
     * reference.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == signOutButton) {
            // The analytics event is sent when sign-out is tapped, before the user confirms or the
            // logout succeeds.
            showLogoutConfirm();
            EventReporter.onEvent(this, "101_settings", "退出登录");
        } else if (view == aboutButton) {
            EventReporter.onEvent(this, "101_settings", "关于青芒汽车");
            AboutActivity.start(this);
        } else if (view == protocolButton) {
            EventReporter.onEvent(this, "101_settings", "用户协议");
            Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
            intent.putExtra("news_url", "https://h5.app.example/2017/user_protocol/user_protocol_1.html");
            intent.putExtra("extra_type", 1);
            startActivity(intent);
        } else if (view == passwordButton) {
            // Prefills the reset screen with the stored phone number; the row is visible only for
            // a logged-in user.
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("phone_number", AccountUtil.getPhoneNumber(this));
            startActivity(intent);
        } else if (view == versionButton) {
            // Depends on the asynchronous update result, which may not have arrived yet.
            if (hasNewVersion) {
                openMarket(view.getContext());
            } else {
                Toast.makeText(view.getContext(), "已经是最新版啦！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "没有找到软件市场",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private void showLogoutConfirm() {
        // Runs as soon as sign-out is tapped, before the user confirms or cancels.
        AccountUtil.prepareLogout(this);
        logoutProgressDialog = new ProgressDialog(this);
        logoutProgressDialog.setMessage("正在退出...");
        // Not cancelable, so the progress dialog stays up until a response or failure handler
        // dismisses it.
        logoutProgressDialog.setCancelable(false);
        DialogBuilder.with(this).setMessage("确定退出?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutProgressDialog.show();
                ServiceLocator.get(LogoutApi.class).logout().enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // A non-2xx response goes to onFailure with a null throwable and gets the
                        // same dismiss and network-error toast.
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            // Only code 1 counts as success; any other code keeps the user on this
                            // screen and shows the server message.
                            if (baseResponse.getCode() == 1) {
                                AccountUtil.clearAccount(SettingActivity.this);
                                DeviceInfo.clearCache(SettingActivity.this);
                                // The channel is read after the account and device caches are
                                // cleared and is passed to the unbind call.
                                String channel = ChannelUtils.getChannel(SettingActivity.this);

                                AccountApi accountApi = ServiceLocator.get(AccountApi.class);
                                new NetworkCache(SettingActivity.this).clear();
                                // The unbind answer is not read.
                                accountApi.unbind(channel).enqueue(new Callback<AuthResponse>() {
                                    @Override
                                    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                                    }

                                    @Override
                                    public void onFailure(Call<AuthResponse> call, Throwable t) {
                                    }
                                });

                                // Local state is marked logged out at once, without waiting for
                                // the unbind request.
                                SessionUtils.setLoggedOut(true);

                                logoutProgressDialog.dismiss();
                                // UserActivity registers for this action and reloads its data when
                                // it arrives.
                                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(new Intent("receiver_loginout_success"));
                                // The screen closes only after the dialog is dismissed and the
                                // broadcast is sent.
                                finish();
                            } else {
                                logoutProgressDialog.dismiss();
                                ToastUtils.show(SettingActivity.this, baseResponse.getMsg());
                            }
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        logoutProgressDialog.dismiss();
                        ToastUtils.show(SettingActivity.this, "网络错误，请重试");
                    }
                });

            }
        }).setNegativeButton("取消", null).show();
    }


    private void checkForUpdate() {
        UpdateCheckCallback callback = new SettingActivity.UpdateCheckCallback();
        // The device UUID, as a string, is passed to the update checker together with the
        // callback.
        UpdateChecker.check(this, DeviceIdProvider.getInstance(this).getDeviceUuid().toString(), callback);
    }

    /**
     * An inner, non-static class, so the result can set this activity's hasNewVersion and
     * versionText.
     */
    private class UpdateCheckCallback extends UpdateCallback {

        @Override
        public void onResult(UpdateResult result) {
            hasNewVersion = result.hasNewVersion;
            if (hasNewVersion) {
                versionText.setText("发现一个新版本");
                // The colour string is ARGB: alpha 0x88 over pure red, so the text is a
                // translucent red.
                versionText.setTextColor(Color.parseColor("#88ff0000"));
            }
        }
    }

}

/*
 * Shows four notification switches, loads their state from the server once, and sends the state
 * back when the activity is destroyed. Server values are first written as ints into the
 * "notify_pref" preferences, and each switch is then set from its stored key. Later toggles write
 * to the same keys. The keys map as follows: attention to "tag_status", money to "m_status",
 * teacher to "mp_status" and reply to "msg_status".
 */
package cn.branonex.qingmang.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.MessageApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.model.NotifySettings;
import cn.branonex.qingmang.utils.prefs.PrefsUtils;

import com.dratetia.support.network.ServiceLocator;

/**
 * 通知中心设置页
 */
public class NotifySettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private SwitchCompat attentionSwitch;
    private SwitchCompat moneySwitch;
    private SwitchCompat teacherSwitch;
    private SwitchCompat replySwitch;
    /**
     * Set only after a successful load, so switches that never received server values are not
     * uploaded.
     */
    private boolean settingsLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void initData() {
        initTitle();

        loadSettings();
    }

    private void initTitle() {
        getToolbar().setTitle("通知中心");
    }

    private void loadSettings() {
        attentionSwitch = (SwitchCompat) findViewById(R.id.attention_status);
        moneySwitch = (SwitchCompat) findViewById(R.id.money_status);
        teacherSwitch = (SwitchCompat) findViewById(R.id.teacher_status);
        replySwitch = (SwitchCompat) findViewById(R.id.reply_status);

        // Listeners are attached before the request, so setChecked calls made while restoring also
        // reach onCheckedChanged whenever they change a switch.
        attentionSwitch.setOnCheckedChangeListener(this);
        moneySwitch.setOnCheckedChangeListener(this);
        teacherSwitch.setOnCheckedChangeListener(this);
        replySwitch.setOnCheckedChangeListener(this);

        // The loading dialog is dismissed on success; otherwise it is replaced by the server's
        // message or by a network error.
        tipDialog.showLoading("");
        ServiceLocator.get(MessageApi.class).getNotifySettings().enqueue(new Callback<ApiResponse<NotifySettings>>() {
            @Override
            public void onResponse(Call<ApiResponse<NotifySettings>> call, Response<ApiResponse<NotifySettings>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<NotifySettings> data = response.body();
                    if (data.getCode() == 1 && data.getData() != null) {
                        NotifySettings settings = data.getData();

                        // Each server field is stored under the key that its switch later reads in
                        // restoreSwitch.
                        PrefsUtils.putInt("notify_pref", NotifySettingActivity.this, "m_status", settings.m_switch);
                        PrefsUtils.putInt("notify_pref", NotifySettingActivity.this, "mp_status", settings.mp_switch);
                        PrefsUtils.putInt("notify_pref", NotifySettingActivity.this, "msg_status", settings.msg_switch);
                        PrefsUtils.putInt("notify_pref", NotifySettingActivity.this, "tag_status", settings.tag_switch);

                        restoreSwitch(attentionSwitch);
                        restoreSwitch(moneySwitch);
                        restoreSwitch(teacherSwitch);
                        restoreSwitch(replySwitch);
                        settingsLoaded = true;
                        tipDialog.dismiss();
                    } else {
                        tipDialog.showFailure(data.getMsg());
                    }
                } else {
                    tipDialog.showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<NotifySettings>> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });
    }

    /**
     * Reads the int stored under this switch's key. A stored 1 leaves the switch unchecked, and
     * any other value checks it, including the default 0 for a missing key.
     */
    private void restoreSwitch(SwitchCompat switchView) {
        String tag = "";
        if (switchView == attentionSwitch) {
            tag = "tag_status";
        } else if (switchView == moneySwitch) {
            tag = "m_status";
        } else if (switchView == teacherSwitch) {
            tag = "mp_status";
        } else if (switchView == replySwitch) {
            tag = "msg_status";
        }
        switchView.setChecked(PrefsUtils.getInt("notify_pref", this, tag, 0) != 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once loaded, settings are sent after super.onDestroy(), using the switch states at that moment.
        // Nothing handles the reply.
        if (settingsLoaded) {
            saveSettings();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Arguments go in the order money, teacher, reply, attention; each checked switch sends 0 and
     * each unchecked one sends 1.
     */
    public void saveSettings() {
        ServiceLocator.get(MessageApi.class).updateNotifySettings(moneySwitch.isChecked() ? 0 : 1,
                teacherSwitch.isChecked() ? 0 : 1,
                replySwitch.isChecked() ? 0 : 1,
                attentionSwitch.isChecked() ? 0 : 1).enqueue(new Callback<BaseResponse>() {
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = "";
        if (buttonView == attentionSwitch) {
            tag = "tag_status";
        } else if (buttonView == moneySwitch) {
            tag = "m_status";
        } else if (buttonView == teacherSwitch) {
            tag = "mp_status";
        } else if (buttonView == replySwitch) {
            tag = "msg_status";
        }

        PrefsUtils.putInt("notify_pref", this, tag, isChecked ? 1 : 0);
    }
}

/*
 * Takes a car type name typed by the user and reports it through CarCategoryApi using Retrofit's
 * asynchronous enqueue. A TipsDialog shows the loading, success, failure or network-error state,
 * and its dismiss listener finishes the activity. init must run before any click, because initView
 * creates the dialog and registers this activity as the button's click handler.
 */
package cn.branonex.qingmang.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.utils.ToastUtils;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.support.network.ServiceLocator;

public class CarCategoryAddActivity extends BaseActivity {

    private EditText carTypeInput;
    private TextView addButton;
    private TipsDialog loadingTips;

    /**
     * Only addButton registers this handler. TextUtils.isEmpty treats only null or zero length as
     * empty, so input of spaces alone is still submitted.
     */
    @Override
    public void onClick(View view) {
        String carType = carTypeInput.getText().toString();
        if (TextUtils.isEmpty(carType)) {
            ToastUtils.show(this, "数据为空");
        } else {
            submitCarType(carType);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_add_carcategory;
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        // The dialog is created here, before any submission can use it, and its dismissal closes
        // the screen whatever state it showed.
        loadingTips = new TipsDialog(this);
        loadingTips.setOnDismissListener(new TipsDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        setTitle("上报车型");
        carTypeInput = (EditText) findViewById(R.id.cartype_name_et);
        addButton = (TextView) findViewById(R.id.cartype_add_btn);
        addButton.setOnClickListener(this);
    }

    private void submitCarType(String carType) {
        loadingTips.showLoading("提交中");
        // The callback runs on the main thread on Android, so it can update the dialog directly.
        ServiceLocator.get(CarCategoryApi.class).reportCarType(carType, null).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Retrofit gives a null body for non-2xx responses or an empty body, and that case
                // is shown as a network error.
                BaseResponse result = response.body();
                if (result == null) {
                    loadingTips.showNetworkError();
                } else if (result.getCode() == 1) {
                    loadingTips.showSuccess("提交成功", true);
                } else {
                    loadingTips.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                loadingTips.showNetworkError();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

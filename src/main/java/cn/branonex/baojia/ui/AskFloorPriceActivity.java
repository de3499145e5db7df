/*
 * The ask-price screen. launch packs the car and the source into the intent and starts the screen
 * for a result. onCreate lays out a phone field and a submit button. submit posts the form and, on
 * a success code, reports RESULT_OK and closes. Any other answer leaves the screen open and shows
 * a toast.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.DataResponse;

import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks dealers for a car type's lowest price: the user leaves a phone number, which is sent with
 * the car and the place the request came from (source, and the picture index there).
 */
public class AskFloorPriceActivity extends BaojiaBaseActivity {

    public static void launch(Activity activity, String carId, int requestCode, int type, String source, int index, String extra) {
        Intent intent = new Intent(activity, AskFloorPriceActivity.class);
        intent.putExtra("extra_car_id", carId);
        intent.putExtra("extra_type", type);
        // Source and index travel as one string: "pic" and 3 become "pic:3", which submit sends as
        // the source field.
        intent.putExtra("extra_source", source + ":" + index);
        intent.putExtra("extra_extra", extra);
        // The caller gets RESULT_OK back under requestCode only after a successful submit.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_ask_floor_price);
        setTitle("询底价");
        final EditText phoneInput = (EditText) findViewById(R.id.ask_phone);
        findViewById(R.id.ask_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is sent as typed, and each tap sends a new request.
                submit(phoneInput.getText().toString());
            }
        });
    }

    private void submit(String phone) {
        ServiceLocator.get(CarApi.class).askFloorPrice(getIntent().getStringExtra("extra_car_id"), phone,
                getIntent().getStringExtra("extra_source")).enqueue(new Callback<DataResponse<Object>>() {
            @Override
            public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                DataResponse<Object> body = response.body();
                if (body != null && body.getCode() == 1) {
                    ToastUtils.show(AskFloorPriceActivity.this, "已提交，经销商将尽快联系您");
                    // Set before finish so the result reaches the caller.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // An answer without a body, such as a non-2xx reply, shows a generic failure;
                    // otherwise the server's msg is shown.
                    ToastUtils.show(AskFloorPriceActivity.this, body == null ? "提交失败" : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                // On a network error the screen stays open, so the user can try again.
                ToastUtils.show(AskFloorPriceActivity.this, "网络异常");
            }
        });
    }
}

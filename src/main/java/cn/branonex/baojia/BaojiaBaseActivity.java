/*
 * Gives every car-price screen the app's toolbar frame. setContentView wraps the screen's layout
 * inside a shared base layout, and setTitle mirrors the title into the toolbar. onSelectCarType
 * turns the car types the user picked into bus events for whoever listens. Screens must call
 * setContentView before they touch the toolbar. isActivityDead lets callbacks that arrive late
 * check whether the screen is still alive.
 */
package cn.branonex.baojia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.CarType;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the car-price screens. They set their own layout in onCreate (and keep private
 * initViews methods, so they cannot share the app's BaseActivity hooks); the layout is put under
 * the app's toolbar, which shows the title.
 */
public class BaojiaBaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    protected ProgressDialog loadingDialog;
    protected ClToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        loadingDialog = new ProgressDialog(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout is set in place of layoutResID, and the screen's own layout is added
        // into its baseContent slot below, so toolbar exists only after this call.
        super.setContentView(R.layout.activity_base);
        toolbar = (ClToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With attachToRoot true, the inflated views go straight into baseContent.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.baseContent), true);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // setTitle can run before setContentView, while toolbar is still null; then only the
        // window title is set.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** True once the screen is finishing or gone, so late network answers leave its views alone. */
    public boolean isActivityDead() {
        return isFinishing() || isDestroyed();
    }

    /** Hands the chosen car types on as CarSelectedEvents of the given type; closes the screen when finish is set. */
    protected void onSelectCarType(CarType[] carTypes, int type, boolean finish) {
        // Posts one event per car type, all with the same type. An empty array posts nothing but
        // still finishes the screen when asked.
        for (CarType carType : carTypes) {
            CarSelectedEvent event = new CarSelectedEvent();
            event.type = type;
            event.carId = carType.getCar_id();
            event.carName = carType.getCar_name();
            event.carSeries = carType.getSeriesName();
            // Missing market data leaves priceText null rather than failing.
            event.priceText = carType.getMarket_attribute() == null ? null : carType.getMarket_attribute().getOfficial_refer_price();
            EventBus.getDefault().post(event);
        }
        if (finish) {
            finish();
        }
    }
}

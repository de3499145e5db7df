/*
 * Hosts the followed-cars screen. enter starts this activity with an isPushEnter flag; onCreate
 * reads the flag back, defaulting to false, and places a CarCollectionFragment built with it into
 * the my_car_collection_layout container.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.widget.TextView;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.CarCollectionFragment;

public class MyCarCollectionActivity extends BaojiaBaseActivity {
    /**
     * Launch through this method so the flag is stored under the key that onCreate reads.
     */
    public static void enter(Context context,boolean isPushEnter){
        Intent intent = new Intent(context, MyCarCollectionActivity.class);
        intent.putExtra("isPushEnter",isPushEnter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_my_car_collection);
        setTitle("我的关注");

        TextView mTitleText = new TextView(this);
        mTitleText.setText("编辑");
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        boolean pushEnter = false;
        Intent intent = getIntent();
        // A missing Intent or a missing extra both leave the flag false.
        if(intent!=null){
            pushEnter = intent.getBooleanExtra("isPushEnter", false);
        }
        Fragment fragment = CarCollectionFragment.newInstance(pushEnter);

        // replace is used rather than add, so the container holds a single collection fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.my_car_collection_layout, fragment);
        transaction.commit();

    }
}

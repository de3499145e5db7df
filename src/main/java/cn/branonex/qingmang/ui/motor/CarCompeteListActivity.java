/*
 * Activity that shows the car compete list layout and, from initContent, runs view lookup and then
 * data loading, in that order.
 */
package cn.branonex.qingmang.ui.motor;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;

public class CarCompeteListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_compete_list;
    }

    @Override
    protected void initContent() {
        findViews();
        loadData();
    }

    private void findViews() {

    }

    private void loadData() {

    }
}

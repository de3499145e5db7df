/*
 * Lists the spec groups of one car series: onCreate reads the FindCarResultSeriesModel passed
 * under 'extra_type', uses its series name as the title and hands its spec item groups to a
 * CarTypeAdapter shown in a vertical RecyclerView.
 */
package cn.branonex.baojia.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.FindCarResultSeriesModel;
import cn.branonex.baojia.ui.adapter.CarTypeAdapter;

public class FindCarResultCarTypeActivity extends BaojiaBaseActivity {
    private RecyclerView carTypeRv;
    private FindCarResultSeriesModel seriesModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_find_car_result_car_type);
        // The extra must be present, since the model is dereferenced right away for the title.
        seriesModel = getIntent().getParcelableExtra("extra_type");
        setTitle(seriesModel.getSeriesname());
        carTypeRv = (RecyclerView) findViewById(R.id.bj_find_car_result_car_type_rv);
        CarTypeAdapter adapter = new CarTypeAdapter(this);
        carTypeRv.setLayoutManager(new LinearLayoutManager(this));
        carTypeRv.setAdapter(adapter);
        adapter.setData(seriesModel.getSpecitemgroups());
    }
}

/*
 * setItems clears the old rows, adds one text row per series with its name and price in 10k yuan,
 * and shows the dialog inside a scroll view so long lists stay reachable. Tapping a row closes the
 * dialog and starts the series page with the series' name and id.
 */
package cn.branonex.qingmang.ui.motor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branonex.baojia.model.CarInfoParams;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.qingmang.model.motor.CarModel;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.List;

/** "More results": matching series that are not on the chart; a tap opens the series page. */
public class ResultDialog extends Dialog {

    private final LinearLayout list;

    public ResultDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
    }

    public void setItems(List<CarModel> items) {
        list.removeAllViews();
        // An empty list still shows the dialog, with no rows.
        for (final CarModel car : items) {
            TextView row = new TextView(getContext());
            int pad = DimenUtils.dpToPx(10);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            // price is a float, so 12.5 shows as 12.5万 and 12 as 12.0万.
            row.setText(car.name + "  " + car.price + "万");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Apart from name and id, every tap passes the same fixed "0" and "innerLink"
                    // and a fresh CarInfoParams.
                    CarInfoMainActivity.enter(getContext(), car.name, car.serialid, "0", "innerLink", new CarInfoParams());
                }
            });
            list.addView(row);
        }
        show();
    }
}

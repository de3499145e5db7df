/*
 * Exercises the remaining price-quote screens against the stub server: a series' picture grid
 * opening the photo viewer and from there the floor-price request form, the sales rank tabs, the
 * signed-out collection notice, and the car-type list built from a find-car result. Each test
 * builds its screen from a hand-made intent, waits for server data where the screen loads any, and
 * lays out RecyclerViews before reading their view holders.
 */
package cn.branonex.baojia;

import static cn.branonex.qingmang.TestSupport.server;
import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.model.FindCarResultSeriesModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.CarPictureDetailActivity;
import cn.branonex.baojia.ui.CarRankActivity;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import cn.branonex.baojia.ui.FindCarResultCarTypeActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;

import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaojiaScreensTest {

    /**
     * Gives the view a fixed 1080 by 1920 pixel size so a RecyclerView creates view holders for
     * its visible positions; before this, findViewHolderForAdapterPosition returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A series' pictures of one category; a tap opens the viewer on that picture. */
    @Test
    public void picturesOpenViewer() throws Exception {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPictureDetailActivity.class)
                .putExtra("extra_string_series_id", "101").putExtra("extra_string_series_name", "Aurora S3").putExtra("extra_string_car_type_id", "1001")
                .putExtra("extra_picture_cata_id", "6").putExtra("extra_picture_cata_name", "外观")
                .putExtra("extra_car_picture_count", "2");
        CarPictureDetailActivity pictures = Robolectric.buildActivity(CarPictureDetailActivity.class, intent).setup().get();
        // The title joins the series-name extra with the category-name extra.
        assertEquals("Aurora S3 外观图片", pictures.getTitle().toString());
        final RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.bj_car_pic_detail_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 3); // two pictures and the footer
        layout(grid);
        // Position 1 is the second picture, so the viewer must open on page index 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewerIntent = shadowOf(pictures).getNextStartedActivity();
        assertEquals(CarShowPhotoActivity.class.getName(), viewerIntent.getComponent().getClassName());

        CarShowPhotoActivity viewer = Robolectric.buildActivity(CarShowPhotoActivity.class, viewerIntent).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_view_pager)).getCurrentItem());
        // The counter reads the current page plus one over the picture count: index 1 of 2 shows
        // 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.text_count)).getText().toString());

        viewer.findViewById(R.id.askLowPriceBtn).performClick();
        Intent askIntent = shadowOf(viewer).getNextStartedActivity();
        AskFloorPriceActivity ask = Robolectric.buildActivity(AskFloorPriceActivity.class, askIntent).setup().get();
        ((EditText) ask.findViewById(R.id.ask_phone)).setText("123");
        ask.findViewById(R.id.ask_submit).performClick();
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) ask.findViewById(R.id.ask_phone)).setText("13800000000");
        ask.findViewById(R.id.ask_submit).performClick();
        waitFor(ask::isFinishing);
    }

    @Test
    public void ranksByType() throws Exception {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarRankActivity.class).putExtra("serial_id", "101");
        CarRankActivity ranks = Robolectric.buildActivity(CarRankActivity.class, intent).setup().get();
        final ClTabsView tabs = (ClTabsView) ranks.findViewById(R.id.clTabsView);
        // Two tabs appear only after the rank data arrives from the server.
        waitFor(() -> tabs.getTabContainer().getChildCount() == 2);
        // The first ViewPager child is the page of the first tab.
        final View page = ((ViewPager) ranks.findViewById(R.id.vpContent)).getChildAt(0);
        waitFor(() -> ((ListView) page.findViewById(R.id.bj_list)).getAdapter() != null);
        ListView list = (ListView) page.findViewById(R.id.bj_list);
        // sales among the series competing with 101, highest first
        assertEquals(3, list.getAdapter().getCount());
        // Each row is a Map, and its name already carries the rank prefix, so the top seller reads
        // 1. Bolide One.
        assertEquals("1. Bolide One", ((java.util.Map) list.getAdapter().getItem(0)).get("name"));
    }

    @Test
    public void collectionWantsSignIn() throws Exception {
        server();
        // No account is signed in here, so the collection screen shows the sign-in notice instead
        // of a list.
        MyCarCollectionActivity collection = Robolectric.buildActivity(MyCarCollectionActivity.class).setup().get();
        final LinearLayout alert = (LinearLayout) collection.findViewById(R.id.bj_alert);
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("请先登录", ((TextView) alert.getChildAt(1)).getText().toString());
    }

    @Test
    public void findResultCarTypes() {
        // Gson accepts this hand-written JSON with unquoted names and single quotes; it yields one
        // 1.5T group holding two cars.
        FindCarResultSeriesModel model = new Gson().fromJson("{seriesname:'Aurora S3',specitemgroups:[{name:'1.5T',"
                + "specitems:[{car_id:'1001',car_name:'自动舒适型'},{car_id:'1002',car_name:'自动豪华型'}]}]}", FindCarResultSeriesModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindCarResultCarTypeActivity.class).putExtra("extra_type", model);
        // No server is needed: the whole list comes from the model in the intent.
        FindCarResultCarTypeActivity types = Robolectric.buildActivity(FindCarResultCarTypeActivity.class, intent).setup().get();
        assertEquals("Aurora S3", types.getTitle().toString());
        // Three items are the 1.5T group title and its two cars.
        assertEquals(3, ((RecyclerView) types.findViewById(R.id.bj_find_car_result_car_type_rv)).getAdapter().getItemCount());
    }
}

/*
 * Drives the car-picker flow end to end in Robolectric against the stub server: the buy-car
 * calculator starts the brand screen, a brand's series list on that screen starts the car-type
 * screen, and a chosen car lands back on the calculator, which then starts the expense screen.
 * Each hop is followed by reading the intent the previous activity recorded and building the next
 * activity from it by hand, since Robolectric records starts without performing them.
 * Network-backed lists fill asynchronously, so every check on them sits behind waitFor. The last
 * two tests open the car-type screen directly with a hand-made series.
 */
package cn.branonex.baojia;

import static cn.branonex.qingmang.TestSupport.server;
import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.ui.BuyCarCalculatorActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.SelectCarTypeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaojiaPickerTest {

    /**
     * Collects every CarSelectedEvent posted on the bus it is registered with, in arrival order;
     * the test reads received after the screen is destroyed.
     */
    public static class Events {
        final List<CarSelectedEvent> received = new ArrayList<>();

        @Subscribe
        public void on(CarSelectedEvent event) {
            received.add(event);
        }
    }

    /** Calculator → brand list → a brand's series → car types → the calculator gets the car and price. */
    @Test
    public void chosenCarReachesCalculator() throws Exception {
        // The stub server must be up before the activity is built, because the screens request
        // their data as soon as they are set up.
        server();
        BuyCarCalculatorActivity calculator = Robolectric.buildActivity(BuyCarCalculatorActivity.class).setup().get();
        calculator.findViewById(R.id.select_car).performClick();
        // getNextStartedActivity pops the recorded intent, so it is read once and reused to build
        // the brand screen.
        Intent brandIntent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(SelectCarBrandActivity.class.getName(), brandIntent.getComponent().getClassName());

        final SelectCarBrandActivity brands = Robolectric.buildActivity(SelectCarBrandActivity.class, brandIntent).setup().get();
        final ListView brandList = (ListView) brands.findViewById(R.id.car_listView);
        // Position 1 of the brand list is the hot-brand grid; its own adapter is checked for the
        // two hot brands once data arrives.
        final GridView hotGrid = (GridView) brandList.getAdapter().getView(1, null, brandList);
        // Nine rows fit one title row before each section: hot title, hot grid, A, Aurora, B,
        // Bolide, Brio, C, Corsa Nova, which puts Aurora at 3 and the B title at 4.
        waitFor(() -> brandList.getAdapter().getCount() == 9 && hotGrid.getAdapter().getCount() == 2);
        // hot section, then A (Aurora), B (Bolide, Brio), C (Corsa Nova)
        assertEquals("B", ((TextView) brandList.getAdapter().getView(4, null, brandList).findViewById(R.id.header)).getText());
        View auroraRow = brandList.getAdapter().getView(3, null, brandList);
        assertEquals("Aurora", ((TextView) auroraRow.findViewById(R.id.brand_name)).getText());
        // Clicking a brand fills car_sub_list on the same screen rather than starting another one.
        auroraRow.performClick();

        final ListView serials = (ListView) brands.findViewById(R.id.car_sub_list);
        waitFor(() -> serials.getAdapter().getCount() == 3);
        View gt = serials.getAdapter().getView(2, null, serials);
        assertEquals("Aurora Imports", ((TextView) gt.findViewById(R.id.serial_group)).getText());
        // Item 0 is the first series under Aurora; choosing it both finishes the brand screen and
        // starts the car-type screen with that series as a serializable extra.
        serials.performItemClick(serials.getAdapter().getView(0, null, serials), 0, 0);
        assertTrue(brands.isFinishing());
        Intent typeIntent = shadowOf(brands).getNextStartedActivity();
        assertEquals("101", ((CarSeries) typeIntent.getSerializableExtra("extra_string_series")).getSerialID());

        SelectCarTypeActivity types = Robolectric.buildActivity(SelectCarTypeActivity.class, typeIntent).setup().get();
        final RecyclerView typeList = (RecyclerView) types.findViewById(R.id.bj_carinfo_main);
        // The adapter is set only after the answer arrives, hence the null check; five items are
        // the 1.5T title, its two cars, the 2.0T title and its car.
        waitFor(() -> typeList.getAdapter() != null && typeList.getAdapter().getItemCount() == 5);
        // only the 2019 cars on sale: two 1.5T, one 2.0T, under their engine titles
        LinearLayout tabs = (LinearLayout) types.findViewById(R.id.bj_carinfo_select_cate);
        assertEquals(1, tabs.getChildCount());
        assertEquals("2019款", ((TextView) tabs.getChildAt(0)).getText());
        // RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        typeList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        typeList.layout(0, 0, 1080, 1920);
        assertEquals("1.5T/110kW 涡轮增压", ((TextView) typeList.findViewHolderForAdapterPosition(0).itemView).getText());
        // Position 1 is the first 1.5T car; picking it finishes the type screen.
        typeList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(types.isFinishing());

        // The calculator built at the start is still the instance read here, so the chosen car and
        // its price reach the already-running screen without a new start.
        assertEquals("Aurora S3 1.5T 自动舒适型", ((TextView) calculator.findViewById(R.id.car_name)).getText().toString());
        assertEquals("125800", ((TextView) calculator.findViewById(R.id.price)).getText().toString());
        calculator.findViewById(R.id.calculator).performClick();
        Intent expense = shadowOf(calculator).getNextStartedActivity();
        assertEquals("1001", expense.getStringExtra(BaojiaContainerActivity.EXTRA_KEY_CAR_TYPE_ID));
        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class, expense).setup().get();
        // 125800 / 1.13 * 10% = 11133 tax, plus 500 plate fee and 950 insurance
        assertEquals("138383", ((TextView) result.findViewById(R.id.expense_total)).getText().toString());
    }

    @Test
    public void calculatorWantsCarOrPrice() {
        // No server is started: with neither car nor price filled in, the calculator stops at its
        // prompt before any request.
        BuyCarCalculatorActivity calculator = Robolectric.buildActivity(BuyCarCalculatorActivity.class).setup().get();
        calculator.findViewById(R.id.calculator).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        // A null here shows the expense screen was never started.
        assertEquals(null, shadowOf(calculator).getNextStartedActivity());
    }

    /** An electric car (no displacement) is listed under its own group beside the engine cars. */
    @Test
    public void electricCarHasItsGroup() throws Exception {
        server();
        // The series is built by hand, so this test starts at the car-type screen without passing
        // through the brand list.
        CarSeries series = new CarSeries();
        series.setSerialID("309");
        series.setAliasName("Brio 9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCarTypeActivity.class)
                .putExtra("extra_string_series", series).putExtra("extra_show_all", "0");
        SelectCarTypeActivity types = Robolectric.buildActivity(SelectCarTypeActivity.class, intent).setup().get();
        final RecyclerView typeList = (RecyclerView) types.findViewById(R.id.bj_carinfo_main);
        waitFor(() -> typeList.getAdapter() != null && typeList.getAdapter().getItemCount() > 0);
        // the electric group first, then the 1.6L one: a title and a car each
        assertEquals(4, typeList.getAdapter().getItemCount());
        typeList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        typeList.layout(0, 0, 1080, 1920);
        assertEquals("电动车/150kW", ((TextView) typeList.findViewHolderForAdapterPosition(0).itemView).getText());
    }

    /** A series without car types shows the notice and, on leaving, posts type -1. */
    @Test
    public void seriesWithoutCarTypes() throws Exception {
        server();
        CarSeries series = new CarSeries();
        series.setSerialID("103");
        series.setAliasName("Aurora GT");
        Events events = new Events();
        // The default bus is process-wide, so the collector is unregistered in finally even when
        // an assertion fails; otherwise it would keep receiving events in later tests.
        EventBus.getDefault().register(events);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCarTypeActivity.class)
                    .putExtra("extra_string_series", series).putExtra("extra_show_all", "0");
            org.robolectric.android.controller.ActivityController<SelectCarTypeActivity> controller =
                    Robolectric.buildActivity(SelectCarTypeActivity.class, intent).setup();
            final View alert = controller.get().findViewById(R.id.bj_alert);
            waitFor(() -> alert.getVisibility() == View.VISIBLE);
            assertEquals("没有相关车系信息", ((TextView) ((LinearLayout) alert).getChildAt(1)).getText());
            // Destroying the screen is what posts the single event with type -1; nothing is
            // received while the notice is only shown.
            controller.destroy();
            assertEquals(1, events.received.size());
            assertEquals(-1, events.received.get(0).type);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}

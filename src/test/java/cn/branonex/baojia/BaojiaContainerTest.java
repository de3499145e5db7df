package cn.branonex.baojia;

import static cn.branonex.qingmang.TestSupport.server;
import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.FindCarResultActivity;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaojiaContainerTest {

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The list of the container's fragment once its server answer is in. */
    private static ListView list(final FragmentActivity activity, final int rows) throws Exception {
        activity.getSupportFragmentManager().executePendingTransactions();
        final ListView list = (ListView) activity.findViewById(R.id.bj_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String row(ListView list, int position, String key) {
        return ((Map<String, String>) list.getAdapter().getItem(position)).get(key);
    }

    private static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BaojiaContainerActivity container(Intent intent) {
        return Robolectric.buildActivity(BaojiaContainerActivity.class, intent).setup().get();
    }

    /** Series 101's home: the built-in tabs (the host-only help tab left out), title from the server, tabs show its prices, pictures and car types. */
    @Test
    public void seriesHomeTabs() throws Exception {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoMainActivity.class).putExtra("extra_string_series_id", "101");
        final CarInfoMainActivity home = Robolectric.buildActivity(CarInfoMainActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.bj_carinfo_container);
        waitFor(() -> pager.getAdapter().getCount() == 6 && "Aurora S3".contentEquals(home.getTitle()));

        pager.setCurrentItem(1);
        ListView prices = list(home, pager, 1, 3);
        assertEquals("1.5T 自动舒适型", row(prices, 0, "title"));
        prices.performItemClick(null, 0, 0);
        assertEquals("1001", started(home).getStringExtra("extra_car_id"));

        pager.setCurrentItem(2);
        final GridView photos = (GridView) fragment(home, pager, 2).getView().findViewById(R.id.bj_grid);
        waitFor(() -> photos.getAdapter().getCount() == 3);

        pager.setCurrentItem(3);
        ListView types = list(home, pager, 3, 3);
        types.performItemClick(null, 2, 0);
        Intent carType = started(home);
        assertEquals(BaojiaContainerActivity.FLAG_CAR_TYPE, carType.getIntExtra(BaojiaContainerActivity.EXTRA_ENTER_TYPE, 0));
        assertEquals("1003", carType.getStringExtra(BaojiaContainerActivity.EXTRA_KEY_CAR_TYPE_ID));
    }

    private static Fragment fragment(FragmentActivity activity, ViewPager pager, int position) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    private static ListView list(FragmentActivity activity, ViewPager pager, int position, final int rows) throws Exception {
        final ListView list = (ListView) fragment(activity, pager, position).getView().findViewById(R.id.bj_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** A series' car types -> a car type's page -> its costs: the guide price from the server, tax, plate fee and insurance. */
    @Test
    public void carTypesToExpense() throws Exception {
        server();
        Activity launcher = launcher();
        BaojiaContainerActivity.startCarTypeList(launcher, "101");
        BaojiaContainerActivity types = container(started(launcher));
        ListView list = list(types, 3);
        assertEquals("2019款 14.28万", row(list, 1, "subtitle"));
        list.performItemClick(null, 1, 0);

        BaojiaContainerActivity carType = container(started(types));
        list = list(carType, 4);
        assertEquals("Aurora S3 1.5T 自动豪华型", row(list, 0, "title"));
        list.performItemClick(null, 2, 0);

        final BaojiaContainerActivity expense = container(started(carType));
        final TextView total = (TextView) expense.findViewById(R.id.expense_total);
        // 142800 / 1.13 * 10% = 12637 tax, plus 500 plate fee and 950 insurance
        waitFor(() -> "156887".contentEquals(total.getText()));
        ((TextView) expense.findViewById(R.id.expense_price)).setText("113000");
        assertEquals("124450", total.getText().toString());
    }

    /** A keyword finds series by name, brand or one of their car types; a series opens its home. */
    @Test
    public void searchByKeyword() throws Exception {
        server();
        Activity launcher = launcher();
        BaojiaContainerActivity.startSearchByKeyword(launcher, "四驱");
        BaojiaContainerActivity search = container(started(launcher));
        ListView list = list(search, 1);
        assertEquals("Aurora S5", row(list, 0, "title"));
        list.performItemClick(null, 0, 0);
        assertEquals("102", started(search).getStringExtra("extra_string_series_id"));

        BaojiaContainerActivity.startSearchByKeyword(launcher, "Bolide");
        list(container(started(launcher)), 1);
    }

    /** A series' praise -> one praise in full; the series' rate averages its owners' scores by aspect. */
    @Test
    public void praiseAndRate() throws Exception {
        server();
        Activity launcher = launcher();
        BaojiaContainerActivity.startKoubeiHome(launcher, "101");
        BaojiaContainerActivity koubei = container(started(launcher));
        ListView list = list(koubei, 2);
        list.performItemClick(null, 1, 0);
        list = list(container(started(koubei)), 3);
        assertEquals("高速超车轻松，后排略窄。", row(list, 0, "subtitle"));

        BaojiaContainerActivity.startSeriesRate(launcher, "101", "4.3");
        list = list(container(started(launcher)), 4);
        assertEquals("4.3", row(list, 0, "subtitle"));
        assertEquals("动力", row(list, 2, "title"));
        assertEquals("4.5", row(list, 2, "subtitle"));
    }

    /** Conditions -> results a page at a time; a series opens its home; no match says so. */
    @Test
    public void findCarByConditions() throws Exception {
        server();
        Activity launcher = launcher();
        BaojiaContainerActivity.startConditionSelect(launcher, "0-9999", 0);
        final BaojiaContainerActivity select = container(started(launcher));
        select.getSupportFragmentManager().executePendingTransactions();
        final android.widget.Spinner level = (android.widget.Spinner) select.findViewById(R.id.condition_level);
        waitFor(() -> level.getAdapter() != null);
        select.findViewById(R.id.condition_submit).performClick();
        Intent intent = started(select);

        FindCarResultActivity result = Robolectric.buildActivity(FindCarResultActivity.class, intent).setup().get();
        assertEquals("全部价格", ((TextView) result.findViewById(R.id.bj_find_car_result_condition_tv)).getText().toString());
        final RecyclerView rows = (RecyclerView) result.findViewById(R.id.bj_find_car_result_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 600);
        rows.scrollBy(0, 100000);
        // 11 series have car types on sale: a second page of one
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        rows.scrollToPosition(0);
        rows.layout(0, 0, 1080, 600);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // cheapest first: Brio 1 at 11万
        assertEquals("Brio 1", ((TextView) first.findViewById(R.id.car_name)).getText().toString());
        first.findViewById(R.id.bj_find_car_result_car_type_info).performClick();
        assertEquals("301", started(result).getStringExtra("extra_string_series_id"));

        FindCarConditionModel none = new FindCarConditionModel();
        none.setPrice("20-9999");
        result = Robolectric.buildActivity(FindCarResultActivity.class,
                new Intent(launcher, FindCarResultActivity.class).putExtra("extra_type", (android.os.Parcelable) none)).setup().get();
        final PageAlertView alert = (PageAlertView) result.findViewById(R.id.bj_alert);
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("没有相关车型", ((TextView) alert.getChildAt(1)).getText().toString());
    }

    /** Another part's compare request (a topic's cars) fills the compare list, which the compare screen shows. */
    @Test
    public void compareFromTopic() throws Exception {
        server();
        final Activity launcher = launcher();
        CourierManager.getInstance().getClient(ClbaojiaCourierClient.class).enterToCarConfigCompareFromTopic(launcher, "1001,2001");
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        BaojiaContainerActivity compare = container(started(launcher));
        compare.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) compare.findViewById(R.id.bj_list);
        // the add row, then the two cars
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Aurora S3 1.5T 自动舒适型", "Aurora S5 2.0T 四驱版")),
                new java.util.HashSet<>(java.util.Arrays.asList(list.getAdapter().getItem(1), list.getAdapter().getItem(2))));
    }
}

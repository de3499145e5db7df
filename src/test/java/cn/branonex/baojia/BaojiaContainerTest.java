/*
 * Drives the car price screens end to end under Robolectric. Activities are built from the intents
 * that earlier screens start, and waitFor polls until server answers have filled lists, grids or
 * recycler views. The first three tests walk a series home and its six pager tabs, finding tab
 * fragments by the pager's fragment tags. The rest call server() first and start container screens
 * from a bare launcher activity. Results are checked in list adapters (whose items are maps
 * holding title and subtitle), in intent extras, and in requests the stub endpoints record.
 */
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import cn.branonex.baojia.ui.FindCarResultActivity;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.qingmang.ui.motor.MotorMainActivityTest;

import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.BaojiaEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BaojiaContainerTest {

    /**
     * Takes the intent off the shadow's queue, so each call returns the next started activity
     * once.
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The list of the container's fragment once its server answer is in. */
    private static ListView list(final FragmentActivity activity, final int rows) throws Exception {
        // Runs pending transactions so the container's fragment view is attached before
        // findViewById looks for the list.
        activity.getSupportFragmentManager().executePendingTransactions();
        final ListView list = (ListView) activity.findViewById(R.id.bj_list);
        // Waits for the exact row count, so no assertion reads a half-filled list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String row(ListView list, int position, String key) {
        // Rows of these lists are maps from keys such as title and subtitle to text.
        return ((Map<String, String>) list.getAdapter().getItem(position)).get(key);
    }

    private static Activity launcher() {
        // A plain activity whose started intents the tests read to follow each screen's start
        // helper.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BaojiaContainerActivity container(Intent intent) {
        return Robolectric.buildActivity(BaojiaContainerActivity.class, intent).setup().get();
    }

    /** The series home that a car on the chooser's chart opens, started from the main screen. */
    private static CarInfoMainActivity home(String seriesId) throws Exception {
        return Robolectric.buildActivity(CarInfoMainActivity.class, MotorMainActivityTest.seriesFromMainScreen(seriesId)).setup().get();
    }

    private static ViewPager tabs(final CarInfoMainActivity home, final String title) throws Exception {
        final ViewPager pager = (ViewPager) home.findViewById(R.id.bj_carinfo_container);
        // Six tabs together with the server's series title mark the home as loaded.
        waitFor(() -> pager.getAdapter().getCount() == 6 && title.contentEquals(home.getTitle()));
        return pager;
    }

    private static String tabTitle(CarInfoMainActivity home, int position) {
        ClTabsView tabs = (ClTabsView) home.findViewById(R.id.bj_carinfo_tabview);
        // Reads the tab label as drawn, not the pager adapter's title.
        return ((TextView) tabs.getTabContainer().getChildAt(position).findViewById(R.id.clui_tab_title)).getText().toString();
    }

    /** A car on the chart opens its series' home: the built-in tabs (the host-only help tab left out), title from the server, each tab shows what its title says: pictures, prices and car types; another car opens another series. */
    @Test
    public void seriesHomeTabs() throws Exception {
        final CarInfoMainActivity home = home("101");
        final ViewPager pager = tabs(home, "Aurora S3");
        // On the overview tab, with four rows, the first row's subtitle is the series price range.
        assertEquals("12.58-16.80万", row(list(home, pager, 0, 4), 0, "subtitle"));

        pager.setCurrentItem(1);
        assertEquals("图片", tabTitle(home, 1));
        final GridView photos = (GridView) fragment(home, pager, 1).getView().findViewById(R.id.bj_grid);
        waitFor(() -> photos.getAdapter().getCount() == 3);

        pager.setCurrentItem(2);
        assertEquals("降价", tabTitle(home, 2));
        ListView prices = list(home, pager, 2, 3);
        assertEquals("1.5T 自动舒适型", row(prices, 0, "title"));
        // The first price row is car 1001, whose id rides in the started intent.
        prices.performItemClick(null, 0, 0);
        assertEquals("1001", started(home).getStringExtra("extra_car_id"));

        pager.setCurrentItem(3);
        ListView types = list(home, pager, 3, 3);
        // The third car type row opens a container in car type mode for type 1003.
        types.performItemClick(null, 2, 0);
        Intent carType = started(home);
        assertEquals(BaojiaContainerActivity.FLAG_CAR_TYPE, carType.getIntExtra(BaojiaContainerActivity.EXTRA_ENTER_TYPE, 0));
        assertEquals("1003", carType.getStringExtra(BaojiaContainerActivity.EXTRA_KEY_CAR_TYPE_ID));

        CarInfoMainActivity other = home("201");
        // A second series checks that the home loads per series: its own price range, and its
        // count of car types in row 1.
        ListView overview = list(other, tabs(other, "Bolide One"), 0, 4);
        assertEquals("9.90-11.20万", row(overview, 0, "subtitle"));
        assertEquals("2款", row(overview, 1, "subtitle"));
    }

    /** The pictures tab holds each picture once after every tab was visited; a picture's 询底价 asks the price of its car, which the server keeps. */
    @Test
    public void picturesOnceAndTheirCarsPrice() throws Exception {
        CarInfoMainActivity home = home("101");
        ViewPager pager = tabs(home, "Aurora S3");
        // Selecting every tab in turn, running the transactions each time, builds every tab's
        // fragment before the test returns to the pictures.
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(i);
            home.getSupportFragmentManager().executePendingTransactions();
        }
        pager.setCurrentItem(1);
        final GridView photos = (GridView) fragment(home, pager, 1).getView().findViewById(R.id.bj_grid);
        // the rebuilt tab's request has had time to answer
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The count must be exactly three; a repeated load after the tabs were visited would show
        // more.
        assertEquals(3, photos.getAdapter().getCount());

        // The third picture belongs to car 1002, which the price request must carry.
        photos.performItemClick(null, 2, 0);
        CarShowPhotoActivity viewer = Robolectric.buildActivity(CarShowPhotoActivity.class, started(home)).setup().get();
        viewer.findViewById(R.id.askLowPriceBtn).performClick();
        // Each screen is built from the intent the screen before it started: first the picture
        // viewer, then the ask-price form.
        final AskFloorPriceActivity ask = Robolectric.buildActivity(AskFloorPriceActivity.class, started(viewer)).setup().get();
        ((EditText) ask.findViewById(R.id.ask_phone)).setText("13900000000");
        ask.findViewById(R.id.ask_submit).performClick();
        waitFor(ask::isFinishing);
        // The last recorded price request is the one this submit sent.
        Map<String, String> request = BaojiaEndpoints.priceRequests.get(BaojiaEndpoints.priceRequests.size() - 1);
        assertEquals("1002", request.get("car_id"));
        assertEquals("13900000000", request.get("phone"));
    }

    /** The series home's 帮选车 tab lists the help-choose topics about that series. */
    @Test
    public void helpChooseTabListsTheSeriesTopics() throws Exception {
        CarInfoMainActivity home = home("101");
        ViewPager pager = tabs(home, "Aurora S3");
        pager.setCurrentItem(5);
        final RecyclerView topics = (RecyclerView) fragment(home, pager, 5).getView().findViewById(R.id.headline_list);
        waitFor(() -> topics.getAdapter().getItemCount() == 1);
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at a fixed size before a holder is looked up.
        topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        topics.layout(0, 0, 1080, 1920);
        TextView subject = (TextView) topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.headline_subject);
        assertEquals("第一辆车买油车还是电车", subject.getText().toString());
    }

    private static Fragment fragment(FragmentActivity activity, ViewPager pager, int position) {
        activity.getSupportFragmentManager().executePendingTransactions();
        // FragmentPagerAdapter tags each page's fragment with android:switcher, the pager's id and
        // the position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    private static ListView list(FragmentActivity activity, ViewPager pager, int position, final int rows) throws Exception {
        // Same wait as the container overload, but for the list inside one pager tab.
        final ListView list = (ListView) fragment(activity, pager, position).getView().findViewById(R.id.bj_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** A series' car types -> a car type's page -> its costs: the guide price from the server, tax, plate fee and insurance. */
    @Test
    public void carTypesToExpense() throws Exception {
        server();
        Activity launcher = launcher();
        // Each start helper starts an activity from the launcher, and container() builds that
        // activity from the intent.
        BaojiaContainerActivity.startCarTypeList(launcher, "101");
        BaojiaContainerActivity types = container(started(launcher));
        ListView list = list(types, 3);
        assertEquals("2019款 14.28万", row(list, 1, "subtitle"));
        // Row 1 is the 2019 car type at 14.28万, whose page opens next.
        list.performItemClick(null, 1, 0);

        BaojiaContainerActivity carType = container(started(types));
        list = list(carType, 4);
        assertEquals("Aurora S3 1.5T 自动豪华型", row(list, 0, "title"));
        // Row 2 of the car type page opens the expense screen.
        list.performItemClick(null, 2, 0);

        final BaojiaContainerActivity expense = container(started(carType));
        final TextView total = (TextView) expense.findViewById(R.id.expense_total);
        // 142800 / 1.13 * 10% = 12637 tax, plus 500 plate fee and 950 insurance
        waitFor(() -> "156887".contentEquals(total.getText()));
        ((TextView) expense.findViewById(R.id.expense_price)).setText("113000");
        // No wait is needed here because the total follows the price text at once: 113000 / 1.13 =
        // 100000, 10% tax is 10000, and adding 500 and 950 gives 124450.
        assertEquals("124450", total.getText().toString());
    }

    /** A keyword finds series by name, brand or one of their car types; a series opens its home. */
    @Test
    public void searchByKeyword() throws Exception {
        server();
        Activity launcher = launcher();
        // 四驱 is in no series name, but it is in a car type of Aurora S5, so that series is found
        // through the car type.
        BaojiaContainerActivity.startSearchByKeyword(launcher, "四驱");
        BaojiaContainerActivity search = container(started(launcher));
        ListView list = list(search, 1);
        assertEquals("Aurora S5", row(list, 0, "title"));
        list.performItemClick(null, 0, 0);
        assertEquals("102", started(search).getStringExtra("extra_string_series_id"));

        BaojiaContainerActivity.startSearchByKeyword(launcher, "Bolide");
        // A name or brand word finds its one series too; only the count is checked.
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
        // Row 1 of the praise list opens one praise, shown as three rows.
        list.performItemClick(null, 1, 0);
        list = list(container(started(koubei)), 3);
        assertEquals("高速超车轻松，后排略窄。", row(list, 0, "subtitle"));

        BaojiaContainerActivity.startSeriesRate(launcher, "101", "4.3");
        list = list(container(started(launcher)), 4);
        // The rate handed to startSeriesRate shows in row 0, and row 2 is the 动力 aspect's average.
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
        // Submitting waits for the level spinner's adapter, so the form has loaded before it is
        // sent.
        waitFor(() -> level.getAdapter() != null);
        select.findViewById(R.id.condition_submit).performClick();
        Intent intent = started(select);

        FindCarResultActivity result = Robolectric.buildActivity(FindCarResultActivity.class, intent).setup().get();
        // The price range 0-9999 shows as the all-prices label.
        assertEquals("全部价格", ((TextView) result.findViewById(R.id.bj_find_car_result_condition_tv)).getText().toString());
        final RecyclerView rows = (RecyclerView) result.findViewById(R.id.bj_find_car_result_rv);
        // The first page holds 11 items before any scrolling.
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 600);
        // Scrolling past the end asks for the next page.
        rows.scrollBy(0, 100000);
        // 12 series have car types on sale: a second page of two
        waitFor(() -> rows.getAdapter().getItemCount() == 13);
        rows.scrollToPosition(0);
        // The view is laid out again after the jump so that position 0 has a holder.
        rows.layout(0, 0, 1080, 600);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // cheapest first: Bolide One at 9.9万
        assertEquals("Bolide One", ((TextView) first.findViewById(R.id.car_name)).getText().toString());
        first.findViewById(R.id.bj_find_car_result_car_type_info).performClick();
        assertEquals("201", started(result).getStringExtra("extra_string_series_id"));

        // A price range no series falls in, handed straight to the result screen as a Parcelable
        // extra.
        FindCarConditionModel none = new FindCarConditionModel();
        none.setPrice("20-9999");
        result = Robolectric.buildActivity(FindCarResultActivity.class,
                new Intent(launcher, FindCarResultActivity.class).putExtra("extra_type", (android.os.Parcelable) none)).setup().get();
        final PageAlertView alert = (PageAlertView) result.findViewById(R.id.bj_alert);
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        // Child 1 of the alert view holds its message text.
        assertEquals("没有相关车型", ((TextView) alert.getChildAt(1)).getText().toString());
    }

    /** Another part's compare request (a topic's cars) fills the compare list, which the compare screen shows. */
    @Test
    public void compareFromTopic() throws Exception {
        server();
        final Activity launcher = launcher();
        // The ids are one comma-joined string, one id per car.
        CourierManager.getInstance().getClient(ClbaojiaCourierClient.class).enterToCarConfigCompareFromTopic(launcher, "1001,2001");
        // peek, unlike started(), leaves the intent queued, so the wait does not consume it. The
        // start may also come after the call returns.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        BaojiaContainerActivity compare = container(started(launcher));
        compare.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) compare.findViewById(R.id.bj_list);
        // the add row, then the two cars
        assertEquals(3, list.getAdapter().getCount());
        // Compared as sets, so the order of the two cars is not checked.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Aurora S3 1.5T 自动舒适型", "Aurora S5 2.0T 四驱版")),
                new java.util.HashSet<>(java.util.Arrays.asList(list.getAdapter().getItem(1), list.getAdapter().getItem(2))));
    }
}

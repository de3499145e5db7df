/*
 * Drives the motor chart screen through real touches and dialogs. The screen is reached from the
 * main screen's motor button, so it gets the same intent a user's tap would give it. Each test
 * calls open first, which waits until the chart has data and the search button shows. The helpers
 * then read the plotted series ids, tap a series' circle by mapping its price and first score to
 * pixels, drag, pinch, and work the filter, search, sort and range dialogs by child position. The
 * tests cover the chart's series, filter tags, search and its overflow list, sorting with a typed
 * price range, and the first-run guide.
 */
package cn.branonex.qingmang.ui.motor;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.model.motor.CarModel;
import cn.branonex.qingmang.ui.motor.widget.Computator;
import cn.branonex.qingmang.ui.motor.widget.MotorView;
import cn.branonex.qingmang.utils.prefs.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotorMainActivityTest {

    /**
     * Set by open and read by every helper, so open must run before any of them.
     */
    private MotorMainActivity a;
    private MotorView chart;

    @Before
    public void server() {
        // Runs before each test; the series ids, features, competitors and search results asserted
        // below are the answers this server gives.
        TestSupport.server();
    }

    /** The main screen's motor button opens the chooser. */
    private void open(boolean guideDone) throws Exception {
        // Saving Integer.MIN_VALUE as the guide step marks the guide as done; open(false) leaves
        // whatever step the test saved, so the guide can show.
        if (guideDone) {
            AppLauncher.saveStep(RuntimeEnvironment.getApplication(), Integer.MIN_VALUE);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.flMotor).performClick();
        // The chart screen is built from the intent the main screen actually started, so any
        // extras the button adds reach it.
        a = Robolectric.buildActivity(MotorMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chart = a.findViewById(R.id.magicView);
        // Loading is asynchronous, and tests touch the screen only after the data and the visible
        // search button are both in.
        waitFor(() -> chart.getData() != null && a.findViewById(R.id.rbSearch).getVisibility() == View.VISIBLE);
    }

    /**
     * Ids the chart currently plots, in its order; filtering and searching change this list.
     */
    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        for (CarModel car : chart.getData().getMotorCarModels()) {
            ids.add(car.serialid);
        }
        return ids;
    }

    /**
     * Down time and event time are both now, and the trailing zero is the meta state, meaning no
     * modifier keys.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * A down and an up at one point with no move between, which the chart takes as a tap.
     */
    private void tap(float x, float y) {
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /** Taps the circle of this series (scores by the chart's overall dimension). */
    private void tapCar(String id) {
        // The x axis is the log of the price, so a car priced 10 sits at log10(10) = 1 in chart
        // units before toPixelX; y is the first entry of its scores.
        Computator c = chart.getComputator();
        for (CarModel car : chart.getData().getOriginCarModels()) {
            if (car.serialid.equals(id)) {
                // When no car has this id nothing is tapped, and the caller's later wait or
                // assertion fails instead.
                tap(c.toPixelX((float) Math.log10(car.price)), c.toPixelY(car.scores.get(0)));
            }
        }
    }

    /** Main screen, motor button, then on the chart a tap on the car and one more on it: the intent of the series home it opens. */
    public static Intent seriesFromMainScreen(String id) throws Exception {
        // A hand-made instance runs outside JUnit, so @Before does not fire and server is called
        // directly.
        final MotorMainActivityTest test = new MotorMainActivityTest();
        test.server();
        test.open(true);
        test.tapCar(id);
        // The first tap selects the car and loads its detail card; the second tap opens the series
        // home only once detailData is in.
        waitFor(() -> test.chart.signRenderer.detailData != null);
        test.tapCar(id);
        return shadowOf(test.a).getNextStartedActivity();
    }

    /**
     * Starts at (150, 250) and moves in five equal steps. drag(-80, 0) passes x = 134, 118, 102,
     * 86 and 70, then lifts at 70.
     */
    private void drag(float dx, float dy) {
        float x = 150;
        float y = 250;
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        for (int i = 1; i <= 5; i++) {
            chart.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5));
        }
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + dx, y + dy));
    }

    /**
     * Two fingers spread evenly about x = 160, 20 ms apart per step: at step 0 they are at 140 and
     * 180, and at step 10 at 20 and 300.
     */
    private void pinch() {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both PointerProperties start with id 0, so the second finger needs its own id.
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 160 - 20 - step * 12;
            coords[1].x = 160 + 20 + step * 12;
            coords[0].y = 250;
            coords[1].y = 250;
            if (step == 0) {
                // The first finger goes down alone with a pointer count of one, so only coords[0]
                // is read.
                chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // The second finger's down carries pointer index 1 in the action's index bits; every
            // later event is a move of both pointers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void chartShowsServerSeriesAndATapLoadsCompetitorsThenTheSeriesPage() throws Exception {
        open(true);
        // The eight marked series, most watched first, the first four on level 1.
        assertEquals(Arrays.asList("101", "102", "201", "303", "304", "305", "306", "307"), shown());
        // Index 3 must be the last series on level 1 and index 4 the first on level 2, which pins
        // the boundary between the levels.
        assertEquals(1, chart.getData().getMotorCarModels().get(3).level);
        assertEquals(2, chart.getData().getMotorCarModels().get(4).level);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlSession).getVisibility());

        tapCar("101");
        waitFor(() -> chart.signRenderer.detailData != null);
        assertEquals(Arrays.asList("省油", "空间大"), chart.signRenderer.features);
        // The card's competitor button: the server's competitor (same level, close price) is shown.
        android.graphics.Rect content = chart.getComputator().getContentRect();
        // The card's competitor button is hit 40 pixels in from the top-right corner of the
        // chart's content area.
        tap(content.right - 40, content.top + 40);
        assertEquals(1, chart.signRenderer.compareCars.size());
        assertEquals("201", chart.signRenderer.compareCars.get(0).serialid);

        // A tap on the car that is already selected opens the series home instead of loading the
        // card again.
        tapCar("101");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CarInfoMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("extra_string_series_id"));

        // Back first clears the selected car and does not leave the screen.
        a.onBackPressed();
        assertNull(chart.signRenderer.selectedCar);
        assertFalse(a.isFinishing());
    }

    @Test
    public void filterNarrowsTheChartAndItsTagWidensItAgain() throws Exception {
        open(true);
        tickSuv(true);
        // Ticking SUV reloads the chart asynchronously, and six of the eight series remain.
        waitFor(() -> shown().size() == 6);
        assertEquals(Arrays.asList("102", "303", "304", "305", "306", "307"), shown());
        ViewGroup tags = a.findViewById(R.id.flTags);
        TextView tag = tags.getChildAt(0).findViewById(R.id.tvMainTag);
        assertEquals("SUV", tag.getText().toString());

        // Clicking the tag drops that filter, so the tag row empties and all eight series come
        // back.
        tag.performClick();
        assertEquals(0, tags.getChildCount());
        assertEquals(8, shown().size());
    }

    /** Opens the filter, sets its SUV box and closes it. */
    private void tickSuv(boolean checked) {
        a.findViewById(R.id.rbFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The filter's rows are found by position, and the second child of the second row is taken
        // as the SUV box, so a layout change alters which box gets set.
        ViewGroup kinds = (ViewGroup) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
        ((CheckBox) ((ViewGroup) kinds.getChildAt(1)).getChildAt(1)).setChecked(checked);
        // The chart is checked only after dismiss, so the tests rely on the choice being applied
        // when the dialog closes.
        filter.dismiss();
    }

    @Test
    public void untickingEveryFilterShowsAllSeriesAgain() throws Exception {
        open(true);
        tickSuv(true);
        waitFor(() -> shown().size() == 6);

        // The filter again: the ticked SUV is unticked, so nothing is chosen.
        tickSuv(false);
        // Idling the main looper runs the work posted on closing, so the count can be read without
        // polling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, shown().size());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.flTags)).getChildCount());
    }

    @Test
    public void searchShowsMatchesAndMoreResultsOrSaysNothingMatches() throws Exception {
        open(true);
        search("Brio");
        // Five "Brio" series are on the chart, and the search tag repeats the keyword.
        waitFor(() -> shown().size() == 5);
        assertEquals(Arrays.asList("303", "304", "305", "306", "307"), shown());
        assertEquals("Brio", ((TextView) a.findViewById(R.id.tvSearchTag)).getText().toString());
        // Four more "Brio" series are off the chart: the link lists them.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMore).getVisibility());
        a.findViewById(R.id.tvMore).performClick();
        // The overflow list fills asynchronously, and its row is found by gathering every TextView
        // text in the dialog window.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Brio 1  11.0万"));
        // Its row opens that car-price series' home.
        ViewGroup more = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) more.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("301", shadowOf(a).getNextStartedActivity().getStringExtra("extra_string_series_id"));

        // A keyword with no match shows a toast and does not change the chart.
        search("不存在");
        waitFor(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types into the dialog's first child and clicks its second; both are found by position.
     */
    private void search(String keyword) {
        a.findViewById(R.id.rbSearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(keyword);
        layout.getChildAt(1).performClick();
    }

    /**
     * Depth-first gathering of the text of every TextView under the view, including EditTexts and
     * Buttons since they are TextViews; any other leaf adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void sortDimensionAndTheCountOfAPriceRangeTyped() throws Exception {
        open(true);
        // The sort dialog's second item changes the ranking, and tvSession shows the chosen
        // dimension.
        a.findViewById(R.id.rlSession).performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        items.getChildAt(1).performClick();
        assertEquals("动力推荐", ((TextView) a.findViewById(R.id.tvSession)).getText().toString());

        // A long press asks for a price range: 5 to 12 holds two series off the chart.
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 250));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 250));
        ViewGroup range = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) range.getChildAt(0)).setText("5");
        ((EditText) range.getChildAt(1)).setText("12");
        // The third child confirms, and the viewport's left edge moves at once to log10(5) ≈ 0.699
        // on the log-price axis.
        range.getChildAt(2).performClick();
        assertEquals(Math.log10(5), chart.getComputator().getCurrentViewport().left, 0.001);
        // The count of series in the range off the chart arrives later, and it shows as the more
        // link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> a.findViewById(R.id.tvMore).getVisibility() == View.VISIBLE);
    }

    @Test
    public void firstRunGuideStepsThroughOnceAndIsNotShownAgain() throws Exception {
        // Step 0 means the guide has not run, so open(false) shows it.
        AppLauncher.saveStep(RuntimeEnvironment.getApplication(), 0);
        open(false);
        View welcome = a.findViewById(R.id.llGuide18);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // While the guide runs, the filter button is disabled.
        assertFalse(a.findViewById(R.id.rbFilter).isEnabled());
        a.findViewById(R.id.btConfirm).performClick();
        assertEquals("请左右滑动屏幕初步设定目标价格范围", ((TextView) a.findViewById(R.id.tvDescribe)).getText().toString());
        // Each gesture moves the guide on, in order: a horizontal drag, a pinch, the lock,
        // choosing a sort, a vertical drag and a tap on a car.
        drag(-80, 0);
        assertEquals("请缩放屏幕查看更多爱车分布情况", ((TextView) a.findViewById(R.id.tvDescribe)).getText().toString());
        pinch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGuide4).getVisibility());
        a.findViewById(R.id.ivLock).performClick();
        // The lock stops the chart from taking drags.
        assertFalse(chart.isDragEnabled());
        a.findViewById(R.id.rlSession).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Idling runs the work posted by the sort choice before the next hint is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请上下滑动屏幕越靠近屏幕上方的爱车得分越高", ((TextView) a.findViewById(R.id.tvDescribe)).getText().toString());
        drag(0, 80);
        tapCar("101");
        assertEquals("恭喜您已掌握基本技巧更多功能等待您发现哦", ((TextView) a.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(a.findViewById(R.id.rbFilter).isEnabled());
        // The closing message clears by itself; three idle seconds are enough for the whole guide
        // panel to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.motorGuide).getVisibility());

        // Opening again with no step saved by the test shows that finishing the guide was stored.
        open(false);
        assertEquals(View.GONE, a.findViewById(R.id.llGuide18).getVisibility());
        assertTrue(a.findViewById(R.id.rbFilter).isEnabled());
    }
}

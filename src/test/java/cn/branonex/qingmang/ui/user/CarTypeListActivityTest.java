/*
 * Drives the car-type picker and the add-model screen against the test server and checks what
 * reaches the user. Each test starts the server, builds the screen with Robolectric, and waits in
 * loaded until the list holds its four rows before touching it. The first test walks the index bar
 * and the model drawer. It then checks that the chosen model is handed back both as the activity
 * result and as a local broadcast, and runs a search on a second screen. The other tests check
 * that clearing a search restores the full list and that an unknown model name is reported.
 */
package cn.branonex.qingmang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.model.main.CarTagModel;
import cn.branonex.qingmang.widget.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CarTypeListActivityTest {

    /**
     * Blocks in TestSupport.waitFor until the adapter of R.id.listview counts exactly four rows;
     * the list fills asynchronously, so reading rows before this would see an empty or partial
     * adapter.
     */
    private static ListView loaded(final Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });
        return list;
    }

    @Test
    public void brandsIndexSearchAndChosenModelReturned() throws Exception {
        SignIn.server();
        Application app = RuntimeEnvironment.getApplication();
        final List<CarTagModel> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Every broadcast appends here in arrival order, so heard.get(0) below is the
                // first model delivered after the pick.
                heard.add((CarTagModel) intent.getSerializableExtra("tag_car_model"));
            }
        }, new IntentFilter("receiver_tag_car_model"));
        ActivityController<CarTypeListActivity> controller = Robolectric.buildActivity(CarTypeListActivity.class).setup();
        CarTypeListActivity activity = controller.get();
        ListView list = loaded(activity);
        // Row 0 is the "我是准车主" entry, so the brands follow from position 1, which is why the
        // drawer is opened by clicking row 1.
        assertEquals("我是准车主", ((CarTagModel) list.getAdapter().getItem(0)).getCategory_name());

        // The index: touching D's row moves the list to the brand under D.
        SideBar sideBar = (SideBar) activity.findViewById(R.id.sidebar);
        // The y of 3 * 20 + 5 = 65 falls five pixels into the fourth 20-pixel band of the index,
        // and that touch is expected to select list position 3.
        sideBar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 3 * 20 + 5, 0));
        assertEquals(3, list.getSelectedItemPosition());

        // A brand with models opens the drawer; the model chosen there is returned both ways.
        shadowOf(list).performItemClick(1);
        ListView sub = (ListView) activity.findViewById(R.id.sub_listview);
        assertEquals("A4L", ((CarTagModel) sub.getAdapter().getItem(0)).getCategory_name());
        shadowOf(sub).performItemClick(0);
        assertEquals("A4L", ((CarTagModel) shadowOf(activity).getResultIntent().getSerializableExtra("entity")).getCategory_name());
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // looper must be idled before heard holds anything.
        ShadowLooper.idleMainLooper();
        assertEquals("111", heard.get(0).getCategory_id());
        assertTrue(activity.isFinishing());

        // Search, on a second screen within six hours: the server sends no list, the saved copy is used.
        CarTypeListActivity again = Robolectric.buildActivity(CarTypeListActivity.class).setup().get();
        ListView list2 = loaded(again);
        ((EditText) again.findViewById(R.id.search_et)).setText("宝");
        // Only one of the four rows matches "宝", and the filter takes effect as soon as the text
        // is set, with no wait.
        assertEquals(1, list2.getAdapter().getCount());
        assertEquals("宝马", ((CarTagModel) list2.getAdapter().getItem(0)).getCategory_name());
    }

    @Test
    public void emptiedSearchShowsAllBrandsAgain() throws Exception {
        SignIn.server();
        CarTypeListActivity activity = Robolectric.buildActivity(CarTypeListActivity.class).setup().get();
        ListView list = loaded(activity);
        EditText search = (EditText) activity.findViewById(R.id.search_et);
        search.setText("宝");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        // Clearing the text brings back all four rows in their first order, with the "我是准车主" entry
        // at the top again.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("我是准车主", ((CarTagModel) list.getAdapter().getItem(0)).getCategory_name());
    }

    @Test
    public void missingModelIsReported() throws Exception {
        SignIn.server();
        final CarCategoryAddActivity activity = Robolectric.buildActivity(CarCategoryAddActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.cartype_name_et)).setText("小鹏G9");
        activity.findViewById(R.id.cartype_add_btn).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the main looper by one second so delayed tasks, including the
                // one that ends the screen, get to run; without it isFinishing would stay false.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return activity.isFinishing();
            }
        });
        // UserEndpoints records every reported model name, and the typed name must be among them
        // once the screen has closed.
        assertTrue(stub.UserEndpoints.reports.contains("小鹏G9"));
    }
}

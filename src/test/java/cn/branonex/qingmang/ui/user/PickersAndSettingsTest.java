/*
 * Covers four small screens, each built with Robolectric and fed either by the test server or by
 * the account signed in through SignIn. City picking is watched through the local
 * action_update_city broadcast. Notify settings are read from the notify map of UserEndpoints
 * after the screen is torn down. The about screen is checked through a hidden multi-touch gesture
 * that opens a settings dialog, and the avatar picker through the activity result it sets.
 */
package cn.branonex.qingmang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.city.CityCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PickersAndSettingsTest {

    /**
     * The Robolectric application, used to register receivers and to read the stored connect type.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cityIsLocatedListedAndChosen() throws Exception {
        SignIn.server();
        final List<String> chosen = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Each pick is stored as the city id, a space and the address, so one string
                // captures both extras, for example "440300 广东深圳".
                chosen.add(intent.getStringExtra("tag_city_id") + " " + intent.getStringExtra("tag_address"));
            }
        }, new IntentFilter("action_update_city"));
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.city_listview);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The top-level city list is ready once it holds three rows.
                return list.getAdapter().getCount() == 3;
            }
        });
        // The stand-in's place is found in the list and can be chosen from the header.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TextView location = (TextView) activity.findViewById(R.id.location_city);
        // The located place is shown in the header as the province and city names joined with no
        // separator.
        assertEquals("广东深圳", location.getText().toString());
        location.performClick();
        // Idling the main looper delivers the local broadcast sent by the click before chosen is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("440300 广东深圳", chosen.get(0));

        // Row 2 has sub-entries, so clicking it fills city_sub_list with two cities instead of
        // choosing at once.
        shadowOf(list).performItemClick(2);
        ListView sub = (ListView) activity.findViewById(R.id.city_sub_list);
        assertEquals(2, sub.getAdapter().getCount());
        shadowOf(sub).performItemClick(1);
        ShadowLooper.idleMainLooper();
        // The sub-list pick arrives as chosen.get(1), after the header pick, and choosing from the
        // sub list also closes the screen.
        assertEquals("440100 广东广州", chosen.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notifySwitchesLoadAndSave() throws Exception {
        SignIn.as(SignIn.CAR_FRIEND_PHONE);
        ActivityController<NotifySettingActivity> controller = Robolectric.buildActivity(NotifySettingActivity.class).setup();
        NotifySettingActivity activity = controller.get();
        final SwitchCompat money = (SwitchCompat) activity.findViewById(R.id.money_status);
        final SwitchCompat teacher = (SwitchCompat) activity.findViewById(R.id.teacher_status);
        final SwitchCompat reply = (SwitchCompat) activity.findViewById(R.id.reply_status);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The switches are filled from the server, so the test waits for their known
                // starting states before changing one.
                return money.isChecked() && !teacher.isChecked();
            }
        });
        assertTrue(reply.isChecked());
        reply.setChecked(false);
        // The save is only awaited after pause, stop and destroy, so the stored values are read
        // once the screen is gone.
        controller.pause().stop().destroy();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The save reaches the server asynchronously, so the record stored for u1 is
                // polled until msg_switch reads 1, and the other two keys are checked after that.
                return UserEndpoints.notify.get("u1").get("msg_switch").getAsInt() == 1;
            }
        });
        assertEquals(0, UserEndpoints.notify.get("u1").get("m_switch").getAsInt());
        assertEquals(1, UserEndpoints.notify.get("u1").get("mp_switch").getAsInt());
    }

    @Test
    public void aboutShowsVersionAndHiddenEnvironmentDialog() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        android.view.View channel = activity.findViewById(R.id.about_channel);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Giving the second pointer id 1 keeps the two pointers distinct, since both properties
        // start with id 0.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 11; i++) {
            // Each event is a second-finger ACTION_POINTER_DOWN: pointer index 1 is shifted into
            // the action, two pointers are passed with all coordinates at zero, and both
            // precisions are 1.
            channel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            // The dialog must be absent for the first ten gestures and appear on the eleventh,
            // when i is 10.
            assertEquals(i == 10, ShadowDialog.getLatestDialog() != null);
        }
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("设置参数", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, getConnectType must return 0 rather than the -1 passed in.
        assertEquals(0, CityCodeUtils.getConnectType(app, -1));
    }

    @Test
    public void defaultAvatarChosenIsHandedBack() throws Exception {
        SignIn.server();
        DefaultAvatarActivity activity = Robolectric.buildActivity(DefaultAvatarActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // RecyclerView creates its child views only on layout, so without measure and layout
        // getChildAt(1) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        list.getChildAt(1).performClick();
        // Tapping the second avatar sets RESULT_OK and puts its file name under pic, and by then
        // the loading view is no longer shown.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("designer_2.png", shadowOf(activity).getResultIntent().getStringExtra("pic"));
        assertFalse(activity.findViewById(R.id.dratetia_loading_view).isShown());
    }
}

/*
 * Checks that the option view shows a waiting text until a location arrives, then the city.
 * Location is reset and started before the view is made, and the main looper is run for a second
 * so the result is delivered.
 */
package com.dratetia.libraries.clforum.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.dratetia.libraries.clforum.widget.actioption.ActOptionView;
import com.dratetia.support.location.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActOptionViewTest {

    @Test
    public void placeShowsTheCityOnceLocated() throws Exception {
        cn.branonex.qingmang.TestSupport.resetLocation();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationHelper.getInstance(activity).startLocation();
        ActOptionView view = new ActOptionView(activity);
        assertEquals("正在定位中...", view.locationText.getText().toString());
        // Runs one second of the main looper's tasks, so the location result reaches the view.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("深圳市", view.locationText.getText().toString());
        view.stopLocation();
    }
}

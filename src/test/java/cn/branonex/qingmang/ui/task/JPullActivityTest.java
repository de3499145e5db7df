/*
 * Builds the push activity and checks that the last broadcast it sent has the given action and is
 * limited to this app's package, so no other app receives it.
 */
package cn.branonex.qingmang.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.branonex.qingmang.activity.JPullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPullActivityTest {

    @Test
    public void announcesThePushWithinThisApp() {
        Robolectric.buildActivity(JPullActivity.class).setup();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is examined, so anything sent earlier does not matter.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("lcdaskd.intent.action.jgwu", last.getAction());
        assertEquals("cn.branonex.qingmang", last.getPackage());
    }
}

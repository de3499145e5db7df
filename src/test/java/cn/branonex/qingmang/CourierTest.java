/*
 * Checks that the courier manager has no ClwelfareCourierClient in this build, so any caller of
 * getClient for it must handle null.
 */
package cn.branonex.qingmang;

import static org.junit.Assert.assertNull;

import com.dratetia.support.courier.ClwelfareCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourierTest {

    @Test
    public void keyWithoutServerInBuildGivesNull() {
        assertNull(CourierManager.getInstance().getClient(ClwelfareCourierClient.class));
    }
}

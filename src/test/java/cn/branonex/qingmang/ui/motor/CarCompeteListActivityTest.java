/*
 * Starts the competitor list screen with no extras and checks that it stays open and that the list
 * inside baseContent is empty.
 */
package cn.branonex.qingmang.ui.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import cn.branonex.qingmang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarCompeteListActivityTest {

    @Test
    public void opensItsEmptyList() {
        CarCompeteListActivity a = Robolectric.buildActivity(CarCompeteListActivity.class).setup().get();
        assertFalse(a.isFinishing());
        // The list is taken to be the first child of baseContent, so a layout change there breaks
        // these casts before the count is read.
        assertEquals(0, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.baseContent)).getChildAt(0)).getChildCount());
    }
}

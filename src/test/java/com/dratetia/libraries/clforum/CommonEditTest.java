/*
 * Exercises the generic text-edit screen, which is seeded through extras with a title, the current
 * text and a size limit. Pressing toolbar menu item 1 confirms. When the text fits, the screen
 * finishes with RESULT_OK and returns the text under "extrs_ret". When it doesn't, a toast built
 * from the title and the limit appears and the screen stays open. Going back returns whatever the
 * box holds under the separate key "extrs_ret_no_confirm".
 */
package com.dratetia.libraries.clforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonEditTest {

    @Test
    public void confirmEnforcesTheLimitThenReturnsTheText() {
        Intent intent = new Intent().putExtra("extra_title", "昵称").putExtra("extra_content", "旧名").putExtra("extra_max_size", 4);
        CommonEditActivity activity = Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.common_edit_input);
        // The content extra prefills the input.
        assertEquals("旧名", input.getText().toString());

        input.setText("新的名字太长");
        // Menu item id 1 is the confirm action; performIdentifierAction fires it as a tap would.
        activity.getToolbar().getMenu().performIdentifierAction(1, 0);
        // Six Chinese characters exceed the limit of 4, so the toast names the title and the
        // limit.
        assertEquals("昵称长度不能大于4个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Latin letters count half: eight of them fit in four.
        input.setText("abcdefgh");
        activity.getToolbar().getMenu().performIdentifierAction(1, 0);
        // Eight half-width letters come to exactly 4, equal to the limit, so an equal length is
        // accepted.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("abcdefgh", shadowOf(activity).getResultIntent().getStringExtra("extrs_ret"));
    }

    @Test
    public void backReturnsTheChangedTextUnconfirmed() {
        Intent intent = new Intent().putExtra("extra_content", "旧名");
        CommonEditActivity activity = Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
        // The clear button empties the input.
        activity.findViewById(R.id.common_edit_clear_btn).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.common_edit_input)).getText().toString());
        activity.onBackPressed();
        // Back without confirming still reports RESULT_OK, carrying the cleared text under the
        // unconfirmed key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("extrs_ret_no_confirm"));
    }
}

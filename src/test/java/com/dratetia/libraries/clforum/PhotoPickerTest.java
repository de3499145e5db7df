/*
 * Drives the app's multi-photo picker screens under Robolectric, using a fake media store that is
 * seeded before each test with three images in two buckets. Robolectric does not launch activities
 * itself. Each test therefore builds the album list, reads the intent that list recorded for the
 * next screen, and builds that screen from it by hand. Results travel back the same way: the test
 * reads one screen's result intent and passes it to the screen that asked, through receiveResult.
 * The checks cover the selection limit and its toast, the order of returned paths, unselecting
 * from the preview screen, and the feedback module's separate picker, which reads a different
 * limit key.
 */
package com.dratetia.libraries.clforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.module.feedback.FeedbackMutilPhotoSelectActivity;
import com.dratetia.module.feedback.FeedbackPhotoViewSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Before
    public void insertImages() {
        // Storage is marked mounted and a provider is registered under the media authority before
        // any insert, so the inserts and the screens' queries reach the same provider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Inserted in the order a, b, c, while the grid lists them as c, b, a; that is why the
        // picks below return c.png before b.jpg.
        insert("Camera", "/sdcard/DCIM/a.jpg");
        insert("Camera", "/sdcard/DCIM/b.jpg");
        insert("Screenshots", "/sdcard/Pictures/c.png");
    }

    private void insert(String bucket, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATA, path);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * performItemClick needs a row view; making it straight from the adapter, with no recycled
     * view, does not depend on the grid having laid out a child for that position, and the
     * position doubles as the row id.
     */
    private static void clickGrid(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Opens "all photos" with a limit of two, picks up to the limit and returns the picks through the album screen. */
    private Activity[] pickTwo() {
        Intent start = new Intent().putExtra("tag_mutil_photo_limit", 2);
        MutilPhotoSelectActivity albums = Robolectric.buildActivity(MutilPhotoSelectActivity.class, start).setup().get();
        ListView list = (ListView) albums.findViewById(R.id.listview);
        // Three rows for the two buckets inserted in setup; row 0 is the one opened next.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The album screen's startActivityForResult is only recorded, so the grid is built from
        // that recorded intent and gets whatever extras the album screen put on it.
        Intent gridIntent = shadowOf(albums).getNextStartedActivityForResult().intent;
        PhotoViewSelectActivity grid = Robolectric.buildActivity(PhotoViewSelectActivity.class, gridIntent).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        clickGrid(gridView, 0);
        clickGrid(gridView, 1);
        // A third pick with a limit of two is refused with a toast, and the selected counter stays
        // at 2.
        clickGrid(gridView, 2);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) grid.findViewById(R.id.photo_text)).getText().toString());
        return new Activity[]{albums, grid};
    }

    @Test
    public void picksUpToTheLimitAndReturnsThem() {
        Activity[] screens = pickTwo();
        screens[1].findViewById(R.id.complete_btn).performClick();
        Intent picked = shadowOf(screens[1]).getResultIntent();
        // Paths come back in pick order from the grid: position 0 is c.png and position 1 is
        // b.jpg, while a.jpg was the refused third pick.
        assertEquals(Arrays.asList("/sdcard/Pictures/c.png", "/sdcard/DCIM/b.jpg"), picked.getStringArrayListExtra("tag_imgs_normal_list"));

        // receiveResult finds the request code by matching this intent to the recorded request;
        // the album screen is then expected to finish and pass on the grid's result intent as its
        // own.
        shadowOf(screens[0]).receiveResult(shadowOf(screens[0]).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // Draining the main looper runs any work the album screen posted while handling the
        // result, before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screens[0].isFinishing());
        assertEquals(picked, shadowOf(screens[0]).getResultIntent());
    }

    @Test
    public void previewUnselectsAPhotoAndConfirms() {
        Activity grid = pickTwo()[1];
        ((LinearLayout) grid.findViewById(R.id.photo_container)).getChildAt(1).performClick();
        // Child 1 of the strip of selected thumbnails is the second pick, b.jpg; clicking it
        // started the preview for result, which is read back here.
        Intent previewIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        PhotoReViewActivity preview = Robolectric.buildActivity(PhotoReViewActivity.class, previewIntent).setup().get();
        TextView count = (TextView) preview.findViewById(R.id.select_photo_num);
        assertEquals("2", count.getText().toString());

        // menu_sure toggles the selection of the photo on show, so the count drops from 2 to 1.
        preview.getToolbar().getMenu().performIdentifierAction(R.id.menu_sure, 0);
        assertEquals("1", count.getText().toString());
        preview.findViewById(R.id.complete_btn).performClick();
        // 102 is the code the grid expects from the preview; delivering it below with the
        // preview's data makes the grid return only c.png.
        assertEquals(102, shadowOf(preview).getResultCode());

        shadowOf(grid).receiveResult(previewIntent, 102, shadowOf(preview).getResultIntent());
        ArrayList<String> picked = shadowOf(grid).getResultIntent().getStringArrayListExtra("tag_imgs_normal_list");
        assertEquals(Arrays.asList("/sdcard/Pictures/c.png"), picked);
    }

    @Test
    public void previewOpenedOnTheFirstPhotoUnselectsItWithOneTap() {
        Activity grid = pickTwo()[1];
        ((LinearLayout) grid.findViewById(R.id.photo_container)).getChildAt(0).performClick();
        // Child 0 is c.png, the first pick; one tap on menu_sure must unselect it straight away,
        // again leaving a count of 1.
        Intent previewIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        PhotoReViewActivity preview = Robolectric.buildActivity(PhotoReViewActivity.class, previewIntent).setup().get();
        TextView count = (TextView) preview.findViewById(R.id.select_photo_num);

        preview.getToolbar().getMenu().performIdentifierAction(R.id.menu_sure, 0);
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void feedbackPickerReturnsAnAlbumsPicksUpToTheLimit() {
        // The feedback picker reads its limit from a different extra than the forum picker, here
        // set to one.
        Intent start = new Intent().putExtra("mutil_photo_limit_size", 1);
        FeedbackMutilPhotoSelectActivity albums = Robolectric.buildActivity(FeedbackMutilPhotoSelectActivity.class, start).setup().get();
        ((ListView) albums.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // Album row 2 holds the two Camera images, newest first, as its url list shows.
        Intent gridIntent = shadowOf(albums).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"), gridIntent.getStringArrayListExtra("tag_list_url"));
        FeedbackPhotoViewSelect grid = Robolectric.buildActivity(FeedbackPhotoViewSelect.class, gridIntent).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        // Position 1 is a.jpg and fills the limit of one, so the click on b.jpg at position 0 is
        // refused with the toast.
        clickGrid(gridView, 1);
        clickGrid(gridView, 0);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.complete_btn).performClick();
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), shadowOf(grid).getResultIntent().getStringArrayListExtra("tag_imgs_normal_list"));
    }
}

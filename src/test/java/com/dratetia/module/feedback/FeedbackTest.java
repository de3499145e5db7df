/*
 * An end-to-end Robolectric test of the feedback module. The feedback courier opens the home list,
 * the second type opens the form, and a text with one photo is sent to the stub server. The test
 * signs in first with a fixed token and user id. At the end it queries the server's feedback list
 * over HTTP with that same token, to prove that the entry, its type and an uploaded image arrived.
 * The photo picker never runs; its result is handed to the form directly.
 */
package com.dratetia.module.feedback;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void homeOpensFormAndFeedbackWithPhotoReachesServer() throws Exception {
        TestSupport.server();
        // The token fb-token is reused in the list query at the end, so the two must stay the
        // same.
        TestSupport.signIn("fb-token", "1001");
        Application app = RuntimeEnvironment.getApplication();
        CourierManager.getInstance().getClient(ClfeedbackCourierClient.class).enterFeedbackActivity(app);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), home.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, home).setup().get();
        ListView types = (ListView) feedback.findViewById(R.id.clfb_type_list);
        // A click at position 1, the second row, must open the form with type "2".
        types.performItemClick(null, 1, 1);
        Intent form = shadowOf(feedback).getNextStartedActivity();
        assertEquals("2", form.getStringExtra("type"));

        final FillFeedbackActivity fill = Robolectric.buildActivity(FillFeedbackActivity.class, form).setup().get();
        fill.findViewById(R.id.clfb_submit).performClick();
        // This is checked without waiting, so the empty-form check must run during the click
        // itself.
        assertEquals(fill.getString(R.string.clfb_empty_tips), ShadowToast.getTextOfLatestToast());

        fill.findViewById(R.id.clfb_add_photo).performClick();
        // The picker intent is only read, never run; its result is delivered below with
        // receiveResult, as if a photo had been chosen.
        Intent picker = shadowOf(fill).getNextStartedActivity();
        File photo = File.createTempFile("feedback", ".png");
        // A real PNG from the app's resources is copied so the upload has a readable image.
        // REPLACE_EXISTING is needed because createTempFile has already created the file. The
        // relative path assumes the tests run from the module's folder.
        Files.copy(new File("src/main/res/drawable/clforum_photo_bg_icon.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picked path goes back as a string list under the extra tag_imgs_normal_list, with
        // RESULT_OK.
        shadowOf(fill).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("tag_imgs_normal_list", picked));
        ((EditText) fill.findViewById(R.id.clfb_content)).setText("发帖后图片不显示");
        fill.findViewById(R.id.clfb_submit).performClick();
        // The test treats the form finishing as the end of the send.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fill.isFinishing();
            }
        });
        assertEquals(fill.getString(R.string.clfb_sent), ShadowToast.getTextOfLatestToast());

        // The list is read straight from the stub server at the app's api_base_url, using the
        // signed-in token. The \\A delimiter makes next() return the whole body at once.
        try (InputStream in = new URL(app.getString(R.string.api_base_url) + "feedback/list?ac_token=fb-token").openStream()) {
            String list = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The body doubles as the failure message. It must hold the text, the type "2" from
            // the second row and an upload/image/ path for the photo.
            assertTrue(list, list.contains("发帖后图片不显示") && list.contains("\"type\":\"2\"") && list.contains("upload/image/"));
        }
    }
}

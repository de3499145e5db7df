/*
 * Runs the car recognition screen on a photo picked from the album instead of the camera. Before
 * each test the server is set up and a camera feature and one camera are registered. pick writes a
 * one-colour PNG to a temporary file, triggers the toolbar's photo item and returns that file as
 * the album's result. One colour ends with the screen finishing and the recognised car's web page
 * opening. The other ends with the server's message as a toast and the screen still open.
 */
package cn.branonex.qingmang.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.CommonBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RecognizeCarActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void camera() {
        TestSupport.server();
        // The camera feature and a camera at index 0 are registered before any screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** Picks a photo of this colour from the album; returns the screen. */
    private RecognizeCarActivity pick(int rgb) throws Exception {
        RecognizeCarActivity activity = Robolectric.buildActivity(RecognizeCarActivity.class).setup().get();
        // A 64 by 48 image in one colour; the colour alone tells the two tests' photos apart.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File photo = File.createTempFile("car", ".png");
        ImageIO.write(image, "png", photo);
        // The photo menu item must start an ACTION_PICK intent for a result, and the test answers
        // it with the file's URI.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.decode_from_photo, 0);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return activity;
    }

    @Test
    public void albumPhotoIsRecognisedAndItsPageOpens() throws Exception {
        // Recognition finishes the screen, so the test waits on isFinishing.
        final RecognizeCarActivity activity = pick(0xC4392E);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The page is started through the application, so it is read from the application's
        // shadow.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("news_url").endsWith("web/recognize?id=11"));
    }

    @Test
    public void unrecognisedPhotoShowsTheServersMessage() throws Exception {
        final RecognizeCarActivity activity = pick(0x20C020);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("未能识别出车型，请换个角度再拍", ShadowToast.getTextOfLatestToast());
        // The take button keeps its label, so the user can try again.
        assertEquals("识别", ((TextView) activity.findViewById(R.id.camera_take_btn)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}

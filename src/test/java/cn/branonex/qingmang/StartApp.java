/*
 * Starts the app as its launcher would and saves pictures of what opens: the first launch goes to
 * the help pager, leaving it changes what the launcher chooses, and a second launch opens the main
 * screen once its feed has items. Native graphics mode makes drawing produce real pixels, and the
 * fixed qualifiers make the pictures 720 by 1280 pixels, since xhdpi doubles 360 by 640 dp.
 */
package cn.branonex.qingmang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.qingmang.welcome.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: the replacement server and the launcher; the screen the first start opens
 * (the help pager) is pictured in target/start.png, then, once the help is left, the screen the
 * next start opens (the main screen with its feed) in target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Activity help = launch();
        picture(help, "target/start.png");
        // Leaving the help is what makes the next launch skip it.
        help.findViewById(R.id.welcome_jump_btn).performClick();
        final Activity main = launch();
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.headline_list);
        // The feed adapter may be unset until the server answers, so both the null check and a
        // non-zero count are needed before the picture.
        TestSupport.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        picture(main, "target/start-main.png");
    }

    /** Starts the launcher and the screen it opens. */
    private static Activity launch() throws Exception {
        // The launcher only records which screen to open; the class is read from that intent so
        // the same helper serves both launches.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // visible attaches the activity to a window so its decor view gets a real size to draw.
        return Robolectric.buildActivity(screen, next).setup().visible().get();
    }

    private static void picture(Activity activity, String file) throws Exception {
        // Runs pending main-looper work so posted layout and data updates are drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view that was never shown would have
        // width zero and createBitmap would fail.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

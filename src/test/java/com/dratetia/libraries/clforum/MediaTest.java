/*
 * Robolectric tests cover the forum library's media widgets: voice recording, picking a local
 * video, sending and playing a video, collecting a topic from the full-screen player, and the
 * video recorder. The voice tests register VoiceServer under the courier name app and fire its
 * saved callback by hand to send recording states. restoreAppServer registers the app's own
 * courier server again after every test. Chosen videos travel over the default EventBus as
 * VideoEvent objects. Without the native video library, the tests check the loading panels'
 * failure text instead of a transcode.
 */
package com.dratetia.libraries.clforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.ui.FullScreenPlayerActivity;
import com.dratetia.libraries.clforum.ui.LocalVideoActivity;
import com.dratetia.libraries.clforum.widget.sendMsg.RecorderVoiceView;
import com.dratetia.libraries.clforum.widget.sendMsg.SendVideoView;
import com.dratetia.libraries.clforum.widget.video.ClVideoView;
import com.dratetia.libraries.clforum.widget.video.RecordVideoView;
import com.dratetia.libraries.clforum.widget.video.exception.VideoTransException;
import com.dratetia.libraries.clforum.widget.video.model.ConvertTask;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierMessage;
import com.dratetia.support.courier.callback.CourierCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.branonex.qingmang.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Stands for the app's courier server: records like the native recorder, driven by the test. */
    public static class VoiceServer {
        /**
         * The callback from the latest voiceStartRecord; state() and voiceStopRecord send
         * recording states through it.
         */
        static CourierCallback callback;
        /**
         * True between voiceStartRecord and voiceStopRecord; voiceStopRecord reports an end only
         * while it is set.
         */
        static boolean recording;
        /**
         * Counts started recordings and also names the next file, so the file handed out before
         * the first start is voice0.
         */
        static int starts;
        /**
         * The last file handed out by genericRecordFile, which the tests compare with what the
         * view reports or check for removal.
         */
        static File file;
        /**
         * Read by isLogin; a test sets it false to take the signed-out path, and doLogin sets it
         * back to true.
         */
        static boolean signedIn = true;
        /**
         * Counts doLogin calls; the signed-out test expects exactly one.
         */
        static int logins;

        public boolean isLogin(Context context) {
            return signedIn;
        }

        /** The sign-in page opens; the user signs in there. */
        public void doLogin(Context context, String type, boolean needFinish) {
            logins++;
            signedIn = true;
        }

        public void doLogin(Context context, String type, boolean needFinish, CourierCallback cb) {
            doLogin(context, type, needFinish);
            // Answers the callback at once with a success state, so the caller continues within
            // the same call.
            cb.onResult(new CourierMessage.Builder().put("state", "success").build());
        }

        public File genericRecordFile() {
            // Places the file in the cache directory under the current start count, for example
            // voice0 while starts is 0.
            file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice" + starts);
            return file;
        }

        public boolean voiceStartRecord(int type, String path, CourierCallback cb) throws Exception {
            // Creates an empty file at the given path, so later checks that the file exists or was
            // removed act on a real file.
            new FileOutputStream(path).close();
            starts++;
            recording = true;
            // Kept so that state() can later push process ticks through the same callback.
            callback = cb;
            return true;
        }

        public void voiceStopRecord() {
            if (recording) {
                recording = false;
                // Reports an end of 3000, which is the clip length the hold test expects the view
                // to hand on.
                callback.onResult(new CourierMessage.Builder().put("state", Collections.singletonMap("end", 3000)).build());
            }
        }

        public boolean isVoiceRecording() {
            return recording;
        }

        public int getRecordLevel() {
            // A constant level, so level readings never change during a test.
            return 5;
        }

        public void voiceStopPlay() {
        }
    }

    private static void useAppServer(String serverClass) throws Exception {
        // Re-initialises the courier manager and registers the given class name under app, then
        // empties its private servers and clients maps through reflection, so no object held from
        // an earlier test stays in them.
        CourierManager.init();
        CourierManager.register("app", serverClass);
        for (String name : new String[]{"servers", "clients"}) {
            Field field = CourierManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(CourierManager.getInstance())).clear();
        }
    }

    @After
    public void restoreAppServer() throws Exception {
        // Runs after each test, so a VoiceServer registration does not remain on the shared
        // manager for later tests.
        useAppServer("cn.branonex.qingmang.courier.AppCourierServer");
    }

    private static void touch(View view, int action) {
        // Dispatches a single touch event at (1, 1), using the current uptime as both the down
        // time and the event time.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    private static void state(String state) {
        // Each process state sent here counts as one second on the label, as three of them give
        // 3"; idling afterwards lets the view handle the state before any assertion.
        VoiceServer.callback.onResult(new CourierMessage.Builder().put("state", state).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity activity() {
        // A bare activity created through setup, used as the host for widgets built in code.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signedOutPressOpensTheSignInAndRecordsNothingWithoutAFinger() throws Exception {
        useAppServer(VoiceServer.class.getName());
        VoiceServer.starts = 0;
        // Signed out, so the press must lead to sign-in.
        VoiceServer.signedIn = false;
        Activity activity = activity();
        RecorderVoiceView view = new RecorderVoiceView(activity);
        activity.setContentView(view);
        touch(view.findViewById(R.id.record_voice_icon), MotionEvent.ACTION_DOWN);
        // 300 ms is past the 200 ms hold used below, so the counts show that the press led to one
        // login and no recording start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, VoiceServer.logins);
        assertEquals(0, VoiceServer.starts);
    }

    @Test
    public void holdRecordsAndHandsOnTheClipAndShortPressIsRefused() throws Exception {
        useAppServer(VoiceServer.class.getName());
        VoiceServer.starts = 0;
        // Slot 0 receives the file, slot 1 a deletion mark and slot 2 the length.
        final Object[] recorded = new Object[3];
        Activity activity = activity();
        RecorderVoiceView view = new RecorderVoiceView(activity);
        activity.setContentView(view);
        view.setVoiceChangeListener(new RecorderVoiceView.VoiceChangeListener() {
            public void onVoiceRecorded(int length, File file) {
                recorded[0] = file;
                recorded[2] = length;
            }

            public void onVoiceUrlSet(int length, String url) {
            }

            public void onVoiceDeleted() {
                recorded[1] = "deleted";
            }
        });
        View icon = view.findViewById(R.id.record_voice_icon);
        TextView label = (TextView) view.findViewById(R.id.record_time_tv);

        // A tap shorter than the 200 ms hold never reaches the recorder.
        touch(icon, MotionEvent.ACTION_DOWN);
        // A down followed at once by an up is a tap, and the idle that follows lets any pending
        // hold timer run.
        touch(icon, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, VoiceServer.starts);

        // Held: recording starts, three seconds tick, release stops it and hands the file on.
        touch(icon, MotionEvent.ACTION_DOWN);
        // Holding for exactly 200 ms starts the recorder once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, VoiceServer.starts);
        state("process");
        state("process");
        state("process");
        assertEquals("3\"", label.getText().toString());
        touch(icon, MotionEvent.ACTION_UP);
        // On release, the stop's end of 3000 becomes both the reported length and the media data's
        // voice time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(VoiceServer.file, recorded[0]);
        assertEquals(3000, recorded[2]);
        assertEquals(3000, view.getMediaData().getVoiceTime());
        // A finished clip shows the delete icon.
        assertEquals(View.VISIBLE, view.deleteIcon.getVisibility());

        // Deleted, then a one-second recording is refused and its file removed.
        view.deleteIcon.performClick();
        touch(icon, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Captured right after the start, so the test can later check that this exact file was
        // removed.
        File shortFile = VoiceServer.file;
        // A single one-second tick is too short, so the release below must be refused.
        state("process");
        touch(icon, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("时间太短,录制失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!shortFile.exists());
        // A refused clip leaves no media data and returns the label to its press-to-record text.
        assertNull(view.getMediaData());
        assertEquals("按住录音", label.getText().toString());
    }

    public static class Chosen {
        /**
         * The last task received from an event of type 13001, and null until one arrives.
         */
        ConvertTask task;

        @Subscribe
        public void onEvent(VideoEvent event) {
            // Only type 13001 is cast to ConvertTask here; events of other types are ignored.
            if (event.type == 13001) {
                task = (ConvertTask) event.data;
            }
        }
    }

    private static void insertVideo(int id, String path, int duration) {
        // Inserts a row into the external video table with an id, title, file path, a duration in
        // milliseconds and a fixed size of 1024.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media._ID, id);
        values.put(MediaStore.Video.Media.TITLE, "v" + id);
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, 1024L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void localVideosAreListedAndTheChosenOneReturned() {
        // Registers MediaStoreProvider under the media authority, so the inserts and the
        // activity's query reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        insertVideo(1, "/sdcard/DCIM/a.mp4", 5000);
        insertVideo(2, "/sdcard/DCIM/b.mp4", 12000);
        Chosen chosen = new Chosen();
        EventBus.getDefault().register(chosen);
        try {
            LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_list);
            assertEquals(2, list.getAdapter().getItemCount());
            View first = list.getLayoutManager().findViewByPosition(0);
            // The first row is the 12000 ms video, shown as 12 seconds, so the list puts b.mp4
            // before a.mp4.
            assertEquals("12", ((TextView) first.findViewById(R.id.video_item_time)).getText().toString());
            // Clicking posts the chosen video as a type-13001 event and finishes the picker.
            first.performClick();
            assertEquals("/sdcard/DCIM/b.mp4", chosen.task.getPath());
            assertTrue(activity.isFinishing());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(chosen);
        }
    }

    @Test
    public void sendVideoShowsTheVideoWaitsForTheMissingTranscoderAndPlaysAFile() throws Exception {
        Activity activity = activity();
        SendVideoView view = new SendVideoView(activity);
        activity.setContentView(view);
        // The take button opens the local video picker.
        view.findViewById(R.id.send_video_take).performClick();
        assertEquals(LocalVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        File video = new File(activity.getCacheDir(), "c.mp4");
        new FileOutputStream(video).close();
        // Posts a chosen task of type 13001 directly instead of going through the picker, built
        // with id 3, name c and the empty file's path.
        EventBus.getDefault().post(new VideoEvent().setType(13001)
                .setData(new ConvertTask(3, "c", video.getPath(), 0, 8000, "content://media/3")));
        View item = view.findViewById(R.id.send_video_view_layout);
        assertEquals(View.VISIBLE, item.getVisibility());
        // Once a video is held, the add button is dimmed to half opacity.
        assertEquals(0.5f, view.findViewById(R.id.send_video_add).getAlpha(), 0f);
        final TextView length = (TextView) view.findViewById(R.id.send_video_view_length);
        // Polled, because the failure text appears only after the attempt to load the transcoder
        // has ended.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return length.getText().toString().startsWith("插件加载失败");
            }
        });
        // Without the native library no transcode runs: the task stays waiting and nothing plays.
        try {
            // getTransPath throws VideoTransException while the transcode is pending.
            view.getTransPath();
            throw new AssertionError("expected the transcode to be pending");
        } catch (VideoTransException e) {
            assertEquals("正在转码中，请稍后", e.getMessage());
        }
        item.performClick();
        // While the transcode is pending, tapping the video starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once a source path is set, a tap starts the player with that path.
        view.setSourcePath(video.getPath());
        item.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(video.getPath(), play.getStringExtra("path"));
        FullScreenPlayerActivity player = Robolectric.buildActivity(FullScreenPlayerActivity.class, play).setup().get();
        // The player's surface holds the same path, and clicking it finishes the player.
        ClVideoView videoView = (ClVideoView) player.findViewById(R.id.player_surface);
        assertEquals(video.getPath(), videoView.getVideoPath());
        videoView.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void longPressCollectsTheTopicOnce() throws Exception {
        TestSupport.server();
        TestSupport.signIn("media-token", "u1");
        Intent intent = new Intent().putExtra("path", "/sdcard/v.mp4").putExtra("show", true).putExtra("tid", "77");
        // show true and tid 77 make a long press offer the collect action for topic 77.
        FullScreenPlayerActivity player = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get();
        // The same long press and first item are used twice: the first collects the topic and the
        // second is refused as already collected.
        for (final String expected : new String[]{"收藏成功", "已经收藏过了"}) {
            player.findViewById(R.id.player_surface).performLongClick();
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Item 0 of the long-press dialog's list is the collect action.
            dialog.getListView().performItemClick(null, 0, 0);
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return expected.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
    }

    @Test
    public void recorderOpensTheCameraAndShowsThePluginFailureWithoutNativeCode() throws Exception {
        Activity activity = activity();
        RecordVideoView view = new RecordVideoView(activity);
        activity.setContentView(view);
        try {
            // The native library is missing, so the record controls are out and the loading panel is in.
            assertNull(view.findViewById(R.id.video_record_btn));
            SurfaceView surface = (SurfaceView) view.findViewById(R.id.video_layout_surface);
            // Robolectric does not create surfaces on its own, so each registered callback is told
            // that the surface was created.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            // Robolectric's camera opens on the preview surface: no camera-refused tip.
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            // No toast at all means the camera was not refused.
            assertNull(ShadowToast.getTextOfLatestToast());
            // Tapping the loading panel must end with the failure text showing and the spinner
            // hidden.
            view.findViewById(R.id.video_loading_layout).performClick();
            final TextView tips = (TextView) view.findViewById(R.id.video_loading_tips);
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tips.getText().toString().startsWith("插件加载失败");
                }
            });
            assertEquals(View.INVISIBLE, view.findViewById(R.id.video_loading).getVisibility());
        } finally {
            // Released in finally, so the recorder is let go even when an assertion fails.
            view.release();
        }
    }

    @Test
    public void recorderClosedByBackAndOpenedAgainKeepsTheCameraPreview() throws Exception {
        Activity activity = activity();
        RecordVideoView view = new RecordVideoView(activity);
        activity.setContentView(view);
        try {
            // The recorder consumes the back key and hides itself instead of leaving the key to
            // the activity.
            assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(View.GONE, view.getVisibility());
            // The send screen's add button opens the recorder again.
            EventBus.getDefault().post(new VideoEvent().setType(3004));
            assertEquals(View.VISIBLE, view.getVisibility());
            // The surface and the loading panel must still be in place after hiding and reopening.
            assertNotNull(view.findViewById(R.id.video_layout_surface));
            assertNotNull(view.findViewById(R.id.video_loading_layout));
        } finally {
            view.release();
        }
    }
}

package cn.branonex.qingmang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void signedInShowsHeaderAndServerCountsAndOpensScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.as(app, "u1");
        final UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView task = (TextView) activity.findViewById(R.id.badge_task);
                return task != null && "任务 2".equals(task.getText().toString());
            }
        });
        assertEquals("消息 5", ((TextView) activity.findViewById(R.id.badge_msg)).getText().toString());
        assertEquals("车友小王", ((TextView) activity.findViewById(R.id.user_nick)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerContent);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.entry_notify).performClick();
        assertEquals(NotifySettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutOffersSignIn() throws Exception {
        SignIn.out();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("登录/注册", ((TextView) activity.findViewById(R.id.user_nick)).getText().toString());
    }
}

/*
 * Checks the income screen for a user who finished task 2303 through TaskApi before the screen
 * opened. The screen shows 20 points withdrawable, lists 20 as total income, and its single menu
 * item opens the withdraw introduction page in the browser screen.
 */
package cn.branonex.qingmang.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.api.TaskApi;
import cn.branonex.qingmang.ui.CommonBrowserActivity;

import com.dratetia.support.network.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaskMyInComingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheIncomeAndOpensTheWithdrawPage() throws Exception {
        TestSupport.signIn("token-income", "income");
        // Finishing the task synchronously first gives the user the 20 points the screen is
        // expected to show.
        ServiceLocator.get(TaskApi.class).finishTask(2303).execute();
        final TaskMyInComingActivity activity = Robolectric.buildActivity(TaskMyInComingActivity.class).setup().get();
        // The menu item appears only after loading, so waiting for exactly one item also waits for
        // the data.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getToolbar().getMenu().size() == 1;
            }
        });
        assertEquals("可提现：20 油滴", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        ListView rows = (ListView) activity.findViewById(R.id.listView);
        // The total income is the second row of the list.
        assertEquals("累计收入：20 油滴", rows.getAdapter().getItem(1));
        MenuItem withdraw = activity.getToolbar().getMenu().getItem(0);
        assertEquals("提现", withdraw.getTitle().toString());
        activity.getToolbar().getMenu().performIdentifierAction(withdraw.getItemId(), 0);
        // The page is started through the application, so it is read from the application's
        // shadow.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/2017/user_protocol/money_introduce.html", page.getStringExtra("news_url"));
    }
}

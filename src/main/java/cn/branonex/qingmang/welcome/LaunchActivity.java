/*
 * Sends each start to one screen and then closes itself, so pressing back from that screen does
 * not return here.
 */
package cn.branonex.qingmang.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.utils.prefs.AppLauncher;

import com.dratetia.support.utils.device.DeviceInfo;

/** The app's entry: the first run's help, the help after an update, else the main screen. */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shown = AppLauncher.getHelpShownVersion(this);
        // Example: when nothing is stored, the help opens; when the stored version equals the
        // running one, MainActivity opens; any other stored version opens
        // AppHelpForUpdateActivity.
        Class<?> next = shown.isEmpty() ? AppHelpActivity.class
                : shown.equals(DeviceInfo.getAppVersion(this)) ? MainActivity.class : AppHelpForUpdateActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}

package cn.branonex.qingmang.tinker;

import android.app.Application;
import android.content.Intent;

import cn.branonex.qingmang.R;

import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ServiceLocator;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The app's set-up, run by the Tinker loader from CustomApplication: the modules' couriers are
 * registered and told of the start, and every module's services use the base URL setting.
 */
public class CustomApplicationLike extends DefaultApplicationLike {

    public CustomApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        ServiceLocator.init(application, application.getString(R.string.api_base_url));
        ConfigManager.init(application);
        CourierManager.getInstance().init(application);
    }
}

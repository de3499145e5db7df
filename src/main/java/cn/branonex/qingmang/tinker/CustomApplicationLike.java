/*
 * onCreate runs the process-wide set-up in a fixed order: the connect type is stored in
 * AppConfig.envType, then the service locator gets the base URL string. Next the config, courier
 * and voice recorder singletons are given the application. Last, a listener on the video player's
 * library loading broadcasts each stage on the default event bus.
 */
package cn.branonex.qingmang.tinker;

import android.app.Application;
import android.content.Intent;

import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.utils.city.CityCodeUtils;

import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ServiceLocator;
import com.tencent.tinker.entry.DefaultApplicationLike;

import org.greenrobot.eventbus.EventBus;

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
        // The Application the loader created; every singleton below is initialised with it.
        Application application = getApplication();
        // The stored connect type is assigned first, with DEFAULT_CONNECT_TYPE passed as the
        // fallback, ahead of the network and config set-up.
        AppConfig.envType = CityCodeUtils.getConnectType(application, AppConfig.DEFAULT_CONNECT_TYPE);
        // The base URL comes from a string resource, so it follows the resources the build
        // packages.
        ServiceLocator.init(application, application.getString(R.string.api_base_url));
        ConfigManager.init(application);
        // Must run before any share is reported, since ShareReporter takes its context from this
        // manager.
        CourierManager.getInstance().init(application);
        VoiceRecorder.getInstance().init(application);
        // The video views follow the native video library's loading as VideoEvents 23001 (loading), 23002 (ready), 23003 (failed).
        VideoPlayManager.getInstance().setListener(new VideoPlayManager.SoLoadListener() {
            @Override
            public void start() {
                EventBus.getDefault().post(new VideoEvent().setType(23001));
            }

            @Override
            public void success() {
                EventBus.getDefault().post(new VideoEvent().setType(23002));
            }

            @Override
            public void error() {
                EventBus.getDefault().post(new VideoEvent().setType(23003));
            }
        });
    }
}

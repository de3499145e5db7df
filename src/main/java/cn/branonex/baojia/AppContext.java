/*
 * Holds the car-price part's app type in one static instance. The city is looked up through the
 * courier's app client on each call, so it is never cached here.
 */
package cn.branonex.baojia;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * The car-price part's view of the app. The part's courier server sets instance when the app
 * starts; until then callers fall back to their defaults.
 */
public class AppContext {
    /**
     * Public so the courier server can assign it; it is null until then.
     */
    public static AppContext instance;

    /** The kind of app hosting the part (see Constants). */
    private final String appType;

    public AppContext(String appType) {
        this.appType = appType;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public String getAppType() {
        return appType;
    }

    /** The user's city, as the app keeps it. */
    public String getCityName() {
        // With no app client registered, the city is null as well.
        AppCourierClient app = CourierManager.getInstance().getClient(AppCourierClient.class);
        return app == null ? null : app.getCity();
    }
}

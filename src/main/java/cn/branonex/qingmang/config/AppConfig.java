/*
 * Static fields hold the environment choice. One eager instance holds the badge data and is shared
 * by every caller of getInstance. The context comes from CourierManager, not from a field here.
 */
package cn.branonex.qingmang.config;

import android.content.Context;

import cn.branonex.qingmang.model.MessageBadgeData;

import com.dratetia.support.courier.CourierManager;

/** App-wide settings and state: the application context, the server environment, the message badge. */
public final class AppConfig {

    /** Server environment when none is chosen: 0 production, 2 test. */
    public static final int DEFAULT_CONNECT_TYPE = 0;

    /** The server environment this start uses: 0 production, 1 pre-publish, 2 test. */
    public static int envType = DEFAULT_CONNECT_TYPE;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Null until setMessageBadge is called.
     */
    private MessageBadgeData messageBadge;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The application context, as the courier keeps it from the app's set-up. */
    public static Context getAppContext() {
        // Fetched from the courier on every call; nothing is cached here.
        return CourierManager.getInstance().getContext();
    }

    /** The unread counts last loaded for the signed-in user. */
    public MessageBadgeData getMessageBadge() {
        return messageBadge;
    }

    public void setMessageBadge(MessageBadgeData badge) {
        // Replaces the whole object; null clears it.
        messageBadge = badge;
    }
}

/*
 * Runs the sign-in flow for callers through a process-wide singleton. Each login call registers a
 * local broadcast receiver for the success and cancel actions, records it under the calling
 * context, then opens the login module's page. The first such broadcast reaches each waiting
 * receiver once; the receiver unregisters itself, leaves the map and calls success or cancel.
 * release(activity) unregisters whatever that activity still has waiting, so a host should call it
 * when it is destroyed.
 */
package cn.branonex.qingmang.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs the user in for a caller: opens the login module's page and tells the caller's listener of
 * the sign-in (broadcast receiver_login_success) or of its cancel (action_login_cancel).
 */
public final class LoginManager {

    public abstract static class LoginListener {
        public abstract void success();

        public void cancel() {
        }
    }

    private static final LoginManager INSTANCE = new LoginManager();
    /** Listeners still waiting, by the context that asked. */
    private final Map<Context, List<BroadcastReceiver>> waiting = new HashMap<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** True when signed in; otherwise opens the login page for the listener and returns false. */
    public boolean checkLogin(Context context, LoginListener listener) {
        // When already signed in, this returns true at once and the listener is never called.
        if (AccountUtil.isLogin(context)) {
            return true;
        }
        login(context, listener);
        return false;
    }

    public void login(Context context, LoginListener listener) {
        login(context, null, listener);
    }

    /** With a type (where the sign-in is asked from) the login module's dialog page opens. */
    public void login(final Context context, String type, final LoginListener listener) {
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes each receiver fire at most once, even if both actions
                // arrive.
                broadcasts.unregisterReceiver(this);
                waiting.get(context).remove(this);
                // The filter admits only these two actions, so anything else here is
                // action_login_cancel and counts as a cancel.
                if ("receiver_login_success".equals(intent.getAction())) {
                    listener.success();
                } else {
                    listener.cancel();
                }
            }
        };
        IntentFilter filter = new IntentFilter("receiver_login_success");
        filter.addAction("action_login_cancel");
        // The receiver is registered before the page opens, so a quick result can't arrive before
        // anyone is listening.
        broadcasts.registerReceiver(receiver, filter);
        // The map keeps the context as a key until release is called for it, even after its list
        // empties.
        if (!waiting.containsKey(context)) {
            waiting.put(context, new ArrayList<BroadcastReceiver>());
        }
        waiting.get(context).add(receiver);
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        // Without a type, the regular login page opens.
        if (type == null) {
            login.enterLogin(context);
        } else {
            login.enterPassiveLogin(context, type);
        }
    }

    /** The activity is going: its listeners hear nothing more. */
    public void release(Activity activity) {
        List<BroadcastReceiver> receivers = waiting.remove(activity);
        // A context with nothing registered gives null, which is handled as an empty list.
        for (BroadcastReceiver receiver : receivers == null ? new ArrayList<BroadcastReceiver>() : receivers) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }
}

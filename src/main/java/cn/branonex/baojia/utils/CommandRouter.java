package cn.branonex.baojia.utils;

import android.support.v4.app.Fragment;

/** What the app hosting the car-price part offers it; the host sets instance, none is set in this app. */
public abstract class CommandRouter {
    public static CommandRouter instance;

    /** The host's own help-choose page, or null. */
    public abstract Fragment getBangxuancheFragment();
}

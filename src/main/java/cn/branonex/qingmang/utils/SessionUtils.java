/*
 * Holds a process-wide flag set by setLoggedOut; as a static field it starts out false each time
 * the process starts.
 */
package cn.branonex.qingmang.utils;

/** Whether the user signed out in this run of the app. */
public final class SessionUtils {

    private static boolean loggedOut;

    private SessionUtils() {
    }

    public static void setLoggedOut(boolean loggedOut) {
        SessionUtils.loggedOut = loggedOut;
    }
}

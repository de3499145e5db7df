/*
 * Plain static fields with no checks; scheme is 1 until set, and FillFeedbackActivity sends it as
 * the app field.
 */
package com.dratetia.module.feedback;

/** The feedback module's settings, set by its courier server at the app's set-up. */
public final class FeedbackConfig {

    /** The host app's process name. */
    public static String application;
    /** 0 production, 1 pre-publish, 2 test. */
    public static int environment;
    /** The app's number in the feedback service, sent with every feedback. */
    public static int scheme = 1;

    private FeedbackConfig() {
    }
}

/*
 * Holds settings for each platform. One WeiboConfig is made together with the config, and
 * getWeiboConfig returns that same object every time.
 */
package com.dratetia.clshare.core;

/** The share module's platform settings. */
public final class ShareConfig {
    private final WeiboConfig weiboConfig = new WeiboConfig();

    public WeiboConfig getWeiboConfig() {
        return weiboConfig;
    }

    /** The app's Weibo registration: its app key (none in this build). */
    public static final class WeiboConfig {
        private String appKey;

        public String getAppKey() {
            return appKey;
        }
    }
}

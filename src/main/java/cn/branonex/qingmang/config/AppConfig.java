package cn.branonex.qingmang.config;

/** App-wide settings. */
public final class AppConfig {

    /** Server environment when none is chosen: 0 production, 2 test. */
    public static final int DEFAULT_CONNECT_TYPE = 0;

    private AppConfig() {
    }
}

package cn.branonex.qingmang.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a logo's size from its address ("..._120x60.png"); null when the address names none. */
public final class LogoParser {

    /**
     * The size must sit right before the file extension at the very end of the address, so
     * anything after the extension, such as a query, stops the match.
     */
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$");

    private LogoParser() {
    }

    public static LogoImage parse(String url) {
        // A null address gives null without any matching.
        Matcher m = url == null ? null : SIZE.matcher(url);
        if (m == null || !m.find()) {
            return null;
        }
        return new LogoImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
    }
}

/*
 * Measures text length in Chinese-character units and tests strings for content.
 */
package cn.branonex.qingmang.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** Length in Chinese characters: a character outside ASCII counts 1, an ASCII one 0.5. */
    public static float getLength(String text) {
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Example: "ab中" counts 0.5 + 0.5 + 1 = 2. text must not be null.
            length += text.charAt(i) < 128 ? 0.5f : 1f;
        }
        return length;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}

/*
 * Holds a logo's width and height, set once in the constructor and fixed after that.
 */
package cn.branonex.qingmang.utils;

/** A brand logo's size in dp, as its address names it. */
public class LogoImage {
    public final int width;
    public final int height;

    public LogoImage(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

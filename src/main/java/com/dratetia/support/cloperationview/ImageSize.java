/*
 * Plain mutable holder of width and height, filled by AdUtils.parseImageSize.
 */
package com.dratetia.support.cloperationview;

/** A picture's size in pixels; 0 when unknown. */
public class ImageSize {
    public int width;
    public int height;
}

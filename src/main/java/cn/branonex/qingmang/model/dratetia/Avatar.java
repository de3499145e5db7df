/*
 * Items of the list that CarCategoryApi.getDefaultAvatars returns.
 */
package cn.branonex.qingmang.model.dratetia;

/** A designer avatar: the file name pic under the image host domain. */
public class Avatar {
    public String domain;
    public String pic;
}

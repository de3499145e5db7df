/*
 * The declaration order is the order of the share panel's rows, so reordering the constants
 * reorders the panel.
 */
package com.dratetia.libraries.clforum.social.share;

/** Where a share goes, with the label the share panel shows. */
public enum ShareType {
    TYPE_WEIXIN("微信好友"),
    TYPE_WEIXIN_CIRCLE("朋友圈"),
    TYPE_WEIBO("微博"),
    TYPE_CHEYOU("车友");

    public final String label;

    ShareType(String label) {
        this.label = label;
    }
}

/*
 * Each constant pairs a key, which ShareHelper matches against the page's menu names and passes to
 * the share module, with the label shown in the channel dialog.
 */
package cn.branonex.qingmang.module.share;

/** Where a share goes; the key is the name pages use for it. */
public enum ShareChannel {
    TYPE_CHEYOU("clMessage", "车友"),
    TYPE_WEIXIN("wxMessage", "微信好友"),
    TYPE_WEIXIN_CIRCLE("wxTimeline", "朋友圈"),
    TYPE_QQ("qq", "QQ"),
    TYPE_SINA("sina", "新浪微博"),
    TYPE_SMS("sms", "短信");

    public final String key;
    public final String label;

    ShareChannel(String key, String label) {
        this.key = key;
        this.label = label;
    }
}

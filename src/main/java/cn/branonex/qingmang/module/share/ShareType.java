/*
 * Its single constant's name is what ShareReporter writes into the event text.
 */
package cn.branonex.qingmang.module.share;

/** What was shared, for the share reports. */
public enum ShareType {
    SHARE_TYPE_WEBVIEW
}

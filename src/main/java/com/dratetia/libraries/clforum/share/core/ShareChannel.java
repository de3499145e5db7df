/*
 * With a single constant, any ShareListener callback can only report TYPE_CHEYOU.
 */
package com.dratetia.libraries.clforum.share.core;

/** Where a share goes; the forum's own channel (TYPE_CHEYOU) shows its own tips. */
public enum ShareChannel {
    TYPE_CHEYOU
}

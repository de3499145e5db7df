/*
 * The kinds of share; only the image kind exists.
 */
package com.dratetia.libraries.clforum.feature.share;

/** What a forum share carries. */
public enum ShareType {
    SHARE_TYPE_IMAGE
}

/*
 * Single-method hook through which a slot's click is passed to outside code.
 */
package com.dratetia.support.cloperationview;

import android.content.Context;

/** Acts on a click on an operation slot: param is the ad's action URL, extra the slot's id. */
public interface ClickHandler {
    void handleClick(Context context, String param, String extra);
}

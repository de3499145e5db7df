/*
 * A single callback method, so a module hands back its whole answer as one CourierMessage.
 */
package com.dratetia.support.courier.callback;

import com.dratetia.support.courier.CourierMessage;

/** Hands an asynchronous answer from one module back to the module that asked. */
public interface CourierCallback {
    void onResult(CourierMessage message);
}

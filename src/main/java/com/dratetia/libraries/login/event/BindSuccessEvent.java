/*
 * An immutable event holding one int; subscribers read type to decide what to do.
 */
package com.dratetia.libraries.login.event;

/** Posted on EventBus when a phone is bound and the account signed in; type 1 closes the login page. */
public class BindSuccessEvent {

    public final int type;

    public BindSuccessEvent(int type) {
        this.type = type;
    }
}

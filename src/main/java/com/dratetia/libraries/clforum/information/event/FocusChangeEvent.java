/*
 * Both fields are final and set only in the constructor, so a posted event cannot change after it
 * is sent.
 */
package com.dratetia.libraries.clforum.information.event;

/** Posted when an author page closes: whether the user now follows that author. */
public class FocusChangeEvent {
    public final boolean focused;
    public final String authorId;

    public FocusChangeEvent(boolean focused, String authorId) {
        this.focused = focused;
        this.authorId = authorId;
    }
}

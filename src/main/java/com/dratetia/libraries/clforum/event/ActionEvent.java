/*
 * A mutable message made of a numeric type and a Bundle of extras, whose keys depend on the type.
 * setType returns the event so calls can be chained.
 */
package com.dratetia.libraries.clforum.event;

import android.os.Bundle;

/** A user action other screens react to (3000: a topic was collected). */
public class ActionEvent {
    public int type;
    /** 3003 (an activity's group chosen): topic_acti_group_id, topic_acti_group_name. */
    public Bundle extras;

    public ActionEvent setType(int type) {
        this.type = type;
        return this;
    }
}

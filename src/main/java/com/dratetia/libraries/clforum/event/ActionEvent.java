package com.dratetia.libraries.clforum.event;

/** A user action other screens react to (3000: a topic was collected). */
public class ActionEvent {
    public int type;

    public ActionEvent setType(int type) {
        this.type = type;
        return this;
    }
}

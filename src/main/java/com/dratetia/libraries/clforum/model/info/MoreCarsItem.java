/*
 * A mutable row whose only state is whether it was tapped; it starts false until setClickPerform
 * records the tap.
 */
package com.dratetia.libraries.clforum.model.info;

/** The "more cars" row under the first related car; once tapped the rest are shown. */
public class MoreCarsItem {
    private boolean clickPerform;

    public boolean isClickPerform() {
        return clickPerform;
    }

    public void setClickPerform(boolean clickPerform) {
        this.clickPerform = clickPerform;
    }
}

package com.dratetia.libraries.clforum.widget.ptr;

/** Hears how far a pull-to-refresh list moves: each call gives the change since the last one. */
public class PtrListener {

    public void onOffsetChanged(int offset) {
    }
}

/*
 * Turns each position update from the pull-to-refresh frame into one offset callback; the other
 * lifecycle hooks do nothing. onOffsetChanged does nothing here either, so a subclass gives it
 * work.
 */
package com.dratetia.libraries.clforum.widget.ptr;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Hears how far a pull-to-refresh list moves: each call gives the change since the last one. Added
 * to a PtrFrameLayout as its UI handler.
 */
public class PtrListener implements PtrUIHandler {

    public void onOffsetChanged(int offset) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // The offset is current minus last Y: 120 then 135 gives 15, and a move back gives a
        // negative value.
        onOffsetChanged(indicator.getCurrentPosY() - indicator.getLastPosY());
    }
}

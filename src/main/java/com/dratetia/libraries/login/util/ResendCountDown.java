/*
 * Wraps one CountDownTimer at a time. start cancels the old timer, builds a new one that ticks
 * every interval ms, and forwards its ticks and finish to the subclass.
 */
package com.dratetia.libraries.login.util;

import android.os.CountDownTimer;

/** Countdown before a code may be sent again; each start replaces the running one. */
public abstract class ResendCountDown {

    private final long interval;
    private CountDownTimer timer;

    public ResendCountDown(long interval) {
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start(long millis) {
        cancel();
        timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ResendCountDown.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                ResendCountDown.this.onFinish();
            }
        }.start();
    }

    /**
     * Nulls the timer after cancelling, so repeated cancels, or a cancel before any start, do
     * nothing.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

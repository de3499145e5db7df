/*
 * Receives UpdateChecker's result, and only when the server answers code 1.
 */
package com.dratetia.support.clupdate;

public abstract class UpdateCallback {
    public abstract void onResult(UpdateResult result);
}
